/*
 * Encodes a byte array as standard Base64 text. encode sizes an output buffer to 4 * ceil(n / 3)
 * bytes, streams the input through write, which turns each complete 3-byte group into four
 * alphabet characters, then calls flush, which emits the last one- or two-byte group with '='
 * padding. emit stores each character in the buffer, and commitBuffer adds the stored count to
 * written, so encode can trim the buffer when fewer bytes were produced than it sized.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Encoder extends OutputStream {
    /**
     * The 64 Base64 digits in value order, indexed by a 6-bit group value from 0 to 63.
     */
    private static byte[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private byte[] buffer;
    private final int bufferSize;
    private int[] group;
    /**
     * Bytes held in group, 0 to 2 between calls; reaching 3 emits four characters and resets it.
     */
    private int groupCount;
    private int bufferPos;
    /**
     * Characters moved out of the buffer by commitBuffer; encode compares this with the sized
     * length.
     */
    private int written;

    public static final String encode(byte[] input) throws IOException {
        if(input.length == 0) {
            return "";
        } else {
            byte[] data = input;
            byte[] encoded;
            if(input.length == 0) {
                encoded = new byte[0];
            } else {
                int length;
                // Example: 4 input bytes give 4 * ((4 + 2) / 3) = 8 characters, one full group
                // plus one padded group.
                int encodedLength = (length = data.length) <= 0?0:4 * ((length + 2) / 3);
                Base64Encoder encoder;
                (encoder = new Base64Encoder(encodedLength)).write(data);
                encoder.flush();
                // When written differs from the sized length, only the first written bytes are
                // copied into a new array.
                if(encoder.written != encodedLength) {
                    length = encoder.written;
                    byte[] trimmed;
                    System.arraycopy(encoder.buffer, 0, trimmed = new byte[length], 0, trimmed.length);
                    encoded = trimmed;
                } else {
                    encoded = encoder.buffer;
                }

                encoder.close();
            }

            data = encoded;
            return new String(encoded);
        }
    }

    private Base64Encoder(int size) {
        this.buffer = new byte[size];
        this.bufferSize = size;
        Base64Encoder encoder = this;
        // The size must be a multiple of four, the length of one encoded group.
        if(size % 4 != 0) {
            throw new IllegalArgumentException();
        } else {
            encoder.written = 0;
            encoder.bufferPos = 0;
            encoder.group = new int[3];
            encoder.groupCount = 0;
        }
    }

    public final void write(int value) {
        // Masking turns the sign-extended value into 0 to 255 before the shifts below.
        this.group[this.groupCount++] = value & '\u00ff';
        if(this.groupCount == 3) {
            // Splits 24 bits into four 6-bit indexes; for example "Man" (77, 97, 110) yields
            // "TWFu".
            this.emit(alphabet[this.group[0] >>> 2 & 63]);
            this.emit(alphabet[(this.group[0] << 4 | this.group[1] >>> 4) & 63]);
            this.emit(alphabet[(this.group[1] << 2 | this.group[2] >>> 6) & 63]);
            this.emit(alphabet[this.group[2] & 63]);
            this.groupCount = 0;
        }

    }

    public final void write(byte[] data, int offset, int length) {
        int end = offset + length;

        for(; offset < end; ++offset) {
            this.group[this.groupCount++] = data[offset] & 255;
            if(this.groupCount == 3) {
                this.emit(alphabet[this.group[0] >>> 2 & 63]);
                this.emit(alphabet[(this.group[0] << 4 | this.group[1] >>> 4) & 63]);
                this.emit(alphabet[(this.group[1] << 2 | this.group[2] >>> 6) & 63]);
                this.emit(alphabet[this.group[2] & 63]);
                this.groupCount = 0;
            }
        }

    }

    public final void flush() {
        // pad the last partial group with '='
        switch(this.groupCount) {
        // One leftover byte gives two characters, its high 6 bits and its low 2 bits shifted left,
        // plus two '=' (61).
        case 1:
            this.emit(alphabet[this.group[0] >>> 2 & 63]);
            this.emit(alphabet[this.group[0] << 4 & 63]);
            this.emit(61);
            this.emit(61);
            this.groupCount = 0;
            break;
        // Two leftover bytes give three characters plus one '='.
        case 2:
            this.emit(alphabet[this.group[0] >>> 2 & 63]);
            this.emit(alphabet[(this.group[0] << 4 | this.group[1] >>> 4) & 63]);
            this.emit(alphabet[this.group[1] << 2 & 63]);
            this.emit(61);
            this.groupCount = 0;
        }

        // Commits characters not yet counted, so written holds the full length when encode reads
        // it.
        if(this.bufferPos > 0) {
            this.commitBuffer();
        }

    }

    private final void emit(int value) {
        if(this.buffer != null) {
            this.buffer[this.bufferPos++] = (byte)value;
        } else {
            ((char[])null)[this.bufferPos++] = (char)(value & 255);
        }

        // A full buffer is committed; because encode sizes it to the exact output, this happens at
        // the last character.
        if(this.bufferPos == this.bufferSize) {
            this.commitBuffer();
        }

    }

    private final void commitBuffer() {
        this.written += this.bufferPos;
        this.bufferPos = 0;
    }

    public final void close() {
        FileUtil.reset();
        FileUtil.closeOutput((OutputStream)null);
    }
}
