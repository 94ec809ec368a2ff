package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding (RFC 4648, standard alphabet; Base64Encoder does the
 * encoding). Line breaks and other characters outside the alphabet are
 * skipped, decoding stops at the first '='.
 */
public final class Base64 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] decode(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() * 3 / 4 + 3);
        int bits = 0;
        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '=') {
                break;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                // the URL-safe alphabet uses '-' and '_' for '+' and '/'
                if (c == '-') {
                    value = 62;
                } else if (c == '_') {
                    value = 63;
                } else {
                    continue;
                }
            }
            bits = (bits << 6) | value;
            count++;
            if (count == 4) {
                out.write((bits >> 16) & 0xff);
                out.write((bits >> 8) & 0xff);
                out.write(bits & 0xff);
                bits = 0;
                count = 0;
            }
        }
        if (count == 2) {
            out.write((bits >> 4) & 0xff);
        } else if (count == 3) {
            out.write((bits >> 10) & 0xff);
            out.write((bits >> 2) & 0xff);
        }
        return out.toByteArray();
    }
}
