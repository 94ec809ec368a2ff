/*
 * Wraps an InputStream, forwards calls to it, counts the bytes its read methods return, and
 * records whether close was called. ProgressReporter polls those two values from another thread
 * through the static accessors while a download loop reads, and the fields are read without
 * locking.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends InputStream {
    private InputStream wrapped;
    private int bytesRead;
    private boolean closed;

    CountingInputStream(InputStream stream) {
        this.wrapped = stream;
    }

    public final int read() throws IOException {
        int singleByte = this.wrapped.read();
        // The count grows even when read returns -1 at end of stream, so the total can be one more
        // than the bytes delivered.
        ++this.bytesRead;
        return singleByte;
    }

    public final int available() throws IOException {
        return this.wrapped.available();
    }

    public final void close() throws IOException {
        this.closed = true;
        this.wrapped.close();
    }

    public final synchronized void mark(int limit) {
        this.wrapped.mark(limit);
    }

    public final boolean markSupported() {
        return this.wrapped.markSupported();
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int count = this.wrapped.read(buffer, offset, length);
        // A negative return at end of stream adds nothing, so reads of 1024, 1024 and then -1 give
        // a count of 2048.
        this.bytesRead += count > 0 ? count : 0;
        return count;
    }

    public final int read(byte[] buffer) throws IOException {
        int count = this.wrapped.read(buffer);
        this.bytesRead += count > 0 ? count : 0;
        return count;
    }

    public final synchronized void reset() throws IOException {
        // reset does not rewind bytesRead, so bytes read again after mark and reset are counted
        // twice.
        this.wrapped.reset();
    }

    public final long skip(long n) throws IOException {
        return this.wrapped.skip(n);
    }

    static boolean isClosed(CountingInputStream stream) {
        return stream.closed;
    }

    static int getBytesRead(CountingInputStream stream) {
        return stream.bytesRead;
    }
}
