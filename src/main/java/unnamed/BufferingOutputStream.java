/*
 * Collects bytes in a fixed 256-byte array and passes them to the wrapped stream only when the
 * array fills, on flush, or on close. Every write overload goes through the offset/length write,
 * which copies in chunks and empties the buffer whenever count reaches capacity. count holds the
 * number of buffered bytes not yet written.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferingOutputStream extends OutputStream {

    private final int capacity;
    private final OutputStream out;
    private final byte[] buffer;
    private final byte[] single;
	private int count;
	
	public BufferingOutputStream(OutputStream out) {
		super();
		this.out = out;
		this.capacity = 256;
		this.buffer = new byte[256];
		this.single = new byte[1];
		this.count = 0;
	}
	
	public void close() {
		try {
			this.flushBuffer();
		}
		catch(IOException e) {
			// close() declares no exception; the wrapped stream is closed below regardless
		}
		finally {
			FileUtil.closeOutput(this.out);
		}
	}
	
	public void flush() throws IOException {
		this.flushBuffer();
		this.out.flush();
	}

	public void write(byte[] source, int offset, int length) throws IOException {
		int c;
		while(length > 0) {
			// With count 250 and length 10, this branch is skipped: 6 bytes fill the buffer, it is
			// flushed, and the next pass copies the remaining 4.
			if(length <=  (this.capacity - this.count)) {
				c = length;
				System.arraycopy(source, offset, this.buffer, this.count, c);
				this.count += c;
				offset += c;
				length = 0;
			}
			else {
				c = (this.capacity - this.count);
				System.arraycopy(source, offset, this.buffer, this.count, c);
				this.count += c;
				offset += c;
				length -= c;
			}
			if(this.count == this.capacity)
				this.flushBuffer();
		}
	}
	
	public void write(byte[] source) throws IOException {
		this.write(source, 0, source.length);
	}
	
	public void write(int b) throws IOException {
		// The cast keeps only the low eight bits of b.
		this.single[0] = (byte) b;
		this.write(this.single, 0, this.single.length);
	}

    private void flushBuffer() throws IOException {
		// An empty buffer causes no write on the wrapped stream.
		if(count > 0) {
			this.out.write(this.buffer, 0, this.count);
			this.count = 0;
		}
	}
}
