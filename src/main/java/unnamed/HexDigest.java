/*
 * Digests a string with the subclass's digest after encoding it in the named charset, using the
 * platform default when that charset is unsupported, and returns the digest bytes as uppercase
 * hex.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public abstract class HexDigest {
    public abstract byte[] digest(byte[] data);

    private byte[] digestString(String string, String string2) {
        byte[] arrby;
        try {
            arrby = string.getBytes(string2);
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            arrby = string.getBytes();
        }
        return this.digest(arrby);
    }

    public final String hexDigest(String string, String string2) {
        byte[] arrby = this.digestString(string, string2);
        char[] arrc = "0123456789ABCDEF".toCharArray();
        char[] arrc2 = new char[arrby.length << 1];
        for (int i = 0; i < arrby.length; ++i) {
            // Masking makes the byte unsigned: -1 becomes 255 and gives "FF", and 10 gives "0A",
            // so the output is twice the digest length.
            int n = 255 & arrby[i];
            arrc2[i << 1] = arrc[n / 16];
            arrc2[(i << 1) + 1] = arrc[n % 16];
        }
        return new String(arrc2);
    }
}
