/*
 * Wraps an input stream with a 100-byte internal buffer. Single-byte and array reads are served
 * from that buffer, which is refilled from the wrapped stream only after every buffered byte has
 * been consumed. bufferPos and bufferLength are shared by both read paths and by available(), and
 * fillBuffer always resets them together. Mark and reset are refused.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class BufferedInput extends InputStream {
   private InputStream input;
   private byte[] buffer = new byte[100];
   private int bufferLength;
   private int bufferPos;

   public BufferedInput(InputStream input) {
      this.input = input;
      this.bufferLength = 0;
      this.bufferPos = 0;
   }

   /**
    * When the buffer is empty it reports the wrapped stream's estimate. Otherwise it reports only
    * the unread buffered count, without adding the two.
    */
   public final int available() throws IOException {
      return this.bufferPos == this.bufferLength?this.input.available():this.bufferLength - this.bufferPos;
   }

   public final void close() throws IOException {
      this.input.close();
   }

   public final boolean markSupported() {
      return false;
   }

   public final synchronized void mark(int readLimit) {
   }

   public final synchronized void reset() throws IOException {
      throw new IOException("Marking not supported");
   }

   /**
    * The default InputStream skip reads through read(byte[], int, int), so buffered bytes are
    * consumed before the wrapped stream is touched.
    */
   public final long skip(long count) throws IOException {
      return super.skip(count);
   }

   public final int read(byte[] dest) throws IOException {
      return this.read(dest, 0, dest.length);
   }

   /**
    * Loops until length bytes are copied or the source ends, and each pass copies min(remaining,
    * buffered). Example: 250 bytes requested with an empty buffer and full 100-byte refills gives
    * copies of 100, 100 and 50. A length of 0 returns 0 without reading.
    */
   public final int read(byte[] dest, int offset, int length) throws IOException {
      int requested = length;

      while(length > 0) {
         if(this.bufferPos != this.bufferLength || this.fillBuffer()) {
            int count = this.bufferLength - this.bufferPos;
            if(length <= count) {
               count = length;
            }

            System.arraycopy(this.buffer, this.bufferPos, dest, offset, count);
            this.bufferPos += count;
            length -= count;
            offset += count;
            continue;
         }

         // Reaching end of stream before any byte is copied returns -1. After a partial copy it
         // returns the count copied so far.
         if(requested == length) {
            return -1;
         }
         break;
      }

      return requested - length;
   }

   public final int read() throws IOException {
      // Masking with 255 maps the signed byte to 0..255, so a data byte can never be confused with
      // the -1 end marker.
      return this.bufferPos == this.bufferLength && !this.fillBuffer()?-1:this.buffer[this.bufferPos++] & 255;
   }

   /**
    * Replaces the whole buffer with one read from the wrapped stream. On -1, bufferPos is set
    * equal to bufferLength, so pos == length still means empty and the next read tries the stream
    * again.
    */
   private final boolean fillBuffer() throws IOException {
      this.bufferLength = this.input.read(this.buffer);
      if(this.bufferLength == -1) {
         this.bufferPos = this.bufferLength;
         return false;
      } else {
         this.bufferPos = 0;
         return true;
      }
   }
}
