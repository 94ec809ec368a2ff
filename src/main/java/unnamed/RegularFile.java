/*
 * Base for non-directory entries, giving byte access through the entry's FileConnection. It can
 * copy the file into another stream, read the whole file into memory, or write a byte array,
 * creating the file first if needed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class RegularFile extends FileEntry {
    public RegularFile(String path, boolean readWrite) {
        super(path, readWrite);
    }

    public final boolean isDirectory() {
        return false;
    }

    public final void writeTo(OutputStream dest) throws IOException {
        // Copies in 64 KiB chunks until read returns no more data; dest is left open for the
        // caller.
        byte[] buffer = new byte[65536];
        InputStream in = null;
        try {
            in = this.openStream();
            int amount;
            while ((amount = in.read(buffer)) > 0) {
                dest.write(buffer, 0, amount);
            }
        } finally {
            // A failure while closing the input is ignored.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds the entire file in memory, so file size is limited by available heap.
     */
    public final byte[] readBytes() throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            writeTo(bos);
            return bos.toByteArray();
        } finally {
            if (bos != null) {
                ((ByteArrayOutputStream) bos).close();
            }
        }
    }

    public final void writeBytes(byte[] contents) throws IOException {
        if (!exists2()) {
            getConnection().create();
        }
        OutputStream os = null;
        try {
            os = getConnection().openOutputStream();
            os.write(contents);
        } finally {
            if (os != null) {
                ((OutputStream) os).close();
            }
        }
    }

    /**
     * Each call opens a new stream, which the caller must close.
     */
    public final InputStream openStream() throws IOException {
        return this.getConnection().openInputStream();
    }
}
