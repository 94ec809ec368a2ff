/*
 * Persists a downloaded image's raw bytes as a cache record, keyed by the string passed to the
 * constructor, in the private "img" directory. The payload is written as an int length followed by
 * that many bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CachedImage extends CacheableRecord {
    private byte[] data;

    public CachedImage(String key) {
        super(key);
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final DirNode getStore() {
        Launcher2.getInstance();
        return Launcher2.getPrivateFile("img");
    }

    /**
     * Reads the int length and then exactly that many bytes, so a stored null comes back as an
     * empty array rather than null.
     */
    public final void readFrom(DataInputStream stream, String version) throws IOException {
        this.data = new byte[stream.readInt()];
        for (int i = 0; i < this.data.length; ++i) {
            this.data[i] = stream.readByte();
        }
    }

    public final void writeTo(DataOutputStream stream, String version) {
        try {
            // A null array is written as length zero with no bytes after it; three bytes of data
            // take seven bytes on the stream, four for the length and three for the data.
            stream.writeInt(this.data == null ? 0 : this.data.length);
            if (this.data == null) {
                return;
            }

            for (int i = 0; i < this.data.length; ++i) {
                stream.writeByte(this.data[i]);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
