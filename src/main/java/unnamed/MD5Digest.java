/*
 * Computes the MD5 hash of a string and returns it as 16 bytes. digest encodes the text, feeds
 * each full 64-byte block to processBlock, pads the tail with the bit length and writes the four
 * state words out. processBlock reads the buffer as sixteen little-endian words and mixes them
 * into the state over 64 steps. The FFunction, GFunction, HFunction and IFunction objects each
 * serve one group of 16 steps. digest resets the state before it starts and wipes it after, so
 * calls do not affect each other. Concurrent calls on one instance would share the same buffer and
 * state.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class MD5Digest
{
    /**
     * The four chaining words; each block's result is added into them and they become the digest.
     */
    private int[] state;
    /**
     * Message length in bits; bytes mod 64 also gives the next free buffer slot.
     */
    private long bitCount;
    /**
     * The current 64-byte block that processBlock reads.
     */
    private byte[] buffer;
    private int[] words;
    /**
     * Mixers with no state of their own, one per group of 16 steps.
     */
    private RoundFunction fFunction;
    private RoundFunction gFunction;
    private RoundFunction hFunction;
    private RoundFunction iFunction;
    
    public MD5Digest() {
        this.fFunction = new FFunction(this);
        this.gFunction = new GFunction(this);
        this.hFunction = new HFunction(this);
        this.iFunction = new IFunction(this);
    }
    
    public final byte[] digest(final String s, final String charset) {
        this.reset();
        byte[] bytes;
        // If the charset is not supported, the platform default encoding is used instead.
        try {
            bytes = s.getBytes(charset);
        }
        catch (UnsupportedEncodingException ex) {
            bytes = s.getBytes();
        }
        final byte[] result = new byte[16];
        this.reset();
        int length = bytes.length;
        int offset = 0;
        final int previousBits = (int)this.bitCount;
        // Counts bits, not bytes: a 10-byte string adds 80.
        this.bitCount += length << 3;
        update: {
            final int bufferIndex = previousBits >>> 3 & 0x3F;
            if (bufferIndex != 0) {
                final int partLength = 64 - bufferIndex;
                if (length < partLength) {
                    System.arraycopy(bytes, 0, this.buffer, bufferIndex, length);
                    break update;
                }
                System.arraycopy(bytes, 0, this.buffer, bufferIndex, partLength);
                this.processBlock();
                offset = partLength;
                length -= partLength;
            }
            // Example: 150 bytes go through as two full blocks (128 bytes), and the remaining 22
            // bytes wait at the start of the buffer.
            while (length >= 64) {
                System.arraycopy(bytes, offset, this.buffer, 0, 64);
                this.processBlock();
                offset += 64;
                length -= 64;
            }
            System.arraycopy(bytes, offset, this.buffer, 0, length);
        }
        // padding: a single 0x80 byte, zeros, then the message length in bits
        final int padIndex = (int)(this.bitCount >>> 3 & 0x3FL);
        final int position = padIndex + 1;
        // Byte.MIN_VALUE has the bit pattern 0x80, the padding marker.
        this.buffer[padIndex] = Byte.MIN_VALUE;
        final int padLength = 63 - padIndex;
        // The bit length needs bytes 56 to 63. Example: after 60 bytes, only 3 bytes follow the
        // marker, so they are zeroed and processed as one block, and a new block gets zeros in 0
        // to 55.
        if (padLength < 8) {
            zeroFill(this.buffer, position, padLength);
            this.processBlock();
            zeroFill(this.buffer, 0, 56);
        }
        else {
            // Example: padIndex 22 gives padLength 41, so bytes 23 to 55 are zeroed and 56 to 63
            // stay free for the length.
            zeroFill(this.buffer, position, padLength - 8);
        }
        // The 64-bit bit count is stored low word first, each word little-endian. For example, 150
        // bytes give a low word of 1200 and a high word of 0.
        final int lowBits = (int)this.bitCount;
        final int highBits = (int)(this.bitCount >>> 32);
        writeIntLE(this.buffer, 56, lowBits);
        writeIntLE(this.buffer, 60, highBits);
        this.processBlock();
        // The digest is the four state words in order, each little-endian, making 16 bytes.
        writeIntLE(result, 0, this.state[0]);
        writeIntLE(result, 4, this.state[1]);
        writeIntLE(result, 8, this.state[2]);
        writeIntLE(result, 12, this.state[3]);
        // Wipes buffer and state so no message bytes or state remain in the fields after
        // returning.
        zeroFill(this.buffer, 0, this.buffer.length);
        this.clear(this.state);
        this.bitCount = 0L;
        this.clear(this.words);
        return result;
    }
    
    /**
     * Allocates fresh arrays and loads MD5's fixed starting words; this must precede any
     * processBlock call.
     */
    private void reset() {
        this.state = new int[4];
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
        this.bitCount = 0L;
        this.buffer = new byte[64];
        this.words = new int[16];
    }
    
    /**
     * Zeroes count bytes from offset; a count of 0 writes nothing, and offset plus count must not
     * exceed the array length.
     */
    private static void zeroFill(final byte[] array, final int offset, final int count) {
        for (int i = offset; i < offset + count; ++i) {
            array[i] = 0;
        }
    }
    
    private void clear(final int[] array) {
        for (int length = array.length, i = 0; i < 0 + length; ++i) {
            array[i] = 0;
        }
    }
    
    /**
     * One MD5 step: a plus the mix of b, c and d plus the message word, which the caller has
     * already combined with the step constant. The sum is rotated left by shift, then b is added.
     * Example shift 7: (t << 7) | (t >>> 25).
     */
    private static int round(final RoundFunction roundFunction, final int a, final int b, final int c, final int d, final int x, final int shift) {
        final int tmpSum = a + roundFunction.transform(b, c, d) + x;
        return (tmpSum << shift | tmpSum >>> 32 - shift) + b;
    }
    
    private void processBlock() {
        final int[] x = new int[16];
        for (int i = 0; i < 16; ++i) {
            // Bytes 01 02 03 04 become 0x04030201. Masking with 0xFF stops negative bytes from
            // sign-extending into the higher bits.
            x[i] = ((this.buffer[4 * i] & 0xFF) | (this.buffer[4 * i + 1] & 0xFF) << 8 | (this.buffer[4 * i + 2] & 0xFF) << 16 | (this.buffer[4 * i + 3] & 0xFF) << 24);
        }
        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        // Each step's output replaces the oldest of the four working words, so the arguments
        // rotate from (a, b, c, d) to (d, new, b, c). Round one uses the message words in order
        // with shifts 7, 12, 17 and 22.
        final int round = round(this.fFunction, a, b, c, d, x[0] - 680876936, 7);
        final int round2 = round(this.fFunction, d, round, b, c, x[1] - 389564586, 12);
        final int round3 = round(this.fFunction, c, round2, round, b, x[2] + 606105819, 17);
        final int round4 = round(this.fFunction, b, round3, round2, round, x[3] - 1044525330, 22);
        final int round5 = round(this.fFunction, round, round4, round3, round2, x[4] - 176418897, 7);
        final int round6 = round(this.fFunction, round2, round5, round4, round3, x[5] + 1200080426, 12);
        final int round7 = round(this.fFunction, round3, round6, round5, round4, x[6] - 1473231341, 17);
        final int round8 = round(this.fFunction, round4, round7, round6, round5, x[7] - 45705983, 22);
        final int round9 = round(this.fFunction, round5, round8, round7, round6, x[8] + 1770035416, 7);
        final int round10 = round(this.fFunction, round6, round9, round8, round7, x[9] - 1958414417, 12);
        final int round11 = round(this.fFunction, round7, round10, round9, round8, x[10] - 42063, 17);
        final int round12 = round(this.fFunction, round8, round11, round10, round9, x[11] - 1990404162, 22);
        final int round13 = round(this.fFunction, round9, round12, round11, round10, x[12] + 1804603682, 7);
        final int round14 = round(this.fFunction, round10, round13, round12, round11, x[13] - 40341101, 12);
        final int round15 = round(this.fFunction, round11, round14, round13, round12, x[14] - 1502002290, 17);
        final int round16 = round(this.fFunction, round12, round15, round14, round13, x[15] + 1236535329, 22);
        // Round two reads word (1 + 5k) mod 16 at step k (1, 6, 11, 0, ...) with shifts 5, 9, 14
        // and 20.
        final int round17 = round(this.gFunction, round13, round16, round15, round14, x[1] - 165796510, 5);
        final int round18 = round(this.gFunction, round14, round17, round16, round15, x[6] - 1069501632, 9);
        final int round19 = round(this.gFunction, round15, round18, round17, round16, x[11] + 643717713, 14);
        final int round20 = round(this.gFunction, round16, round19, round18, round17, x[0] - 373897302, 20);
        final int round21 = round(this.gFunction, round17, round20, round19, round18, x[5] - 701558691, 5);
        final int round22 = round(this.gFunction, round18, round21, round20, round19, x[10] + 38016083, 9);
        final int round23 = round(this.gFunction, round19, round22, round21, round20, x[15] - 660478335, 14);
        final int round24 = round(this.gFunction, round20, round23, round22, round21, x[4] - 405537848, 20);
        final int round25 = round(this.gFunction, round21, round24, round23, round22, x[9] + 568446438, 5);
        final int round26 = round(this.gFunction, round22, round25, round24, round23, x[14] - 1019803690, 9);
        final int round27 = round(this.gFunction, round23, round26, round25, round24, x[3] - 187363961, 14);
        final int round28 = round(this.gFunction, round24, round27, round26, round25, x[8] + 1163531501, 20);
        final int round29 = round(this.gFunction, round25, round28, round27, round26, x[13] - 1444681467, 5);
        final int round30 = round(this.gFunction, round26, round29, round28, round27, x[2] - 51403784, 9);
        final int round31 = round(this.gFunction, round27, round30, round29, round28, x[7] + 1735328473, 14);
        final int round32 = round(this.gFunction, round28, round31, round30, round29, x[12] - 1926607734, 20);
        // Round three reads word (5 + 3k) mod 16 (5, 8, 11, 14, 1, ...) with shifts 4, 11, 16 and
        // 23.
        final int round33 = round(this.hFunction, round29, round32, round31, round30, x[5] - 378558, 4);
        final int round34 = round(this.hFunction, round30, round33, round32, round31, x[8] - 2022574463, 11);
        final int round35 = round(this.hFunction, round31, round34, round33, round32, x[11] + 1839030562, 16);
        final int round36 = round(this.hFunction, round32, round35, round34, round33, x[14] - 35309556, 23);
        final int round37 = round(this.hFunction, round33, round36, round35, round34, x[1] - 1530992060, 4);
        final int round38 = round(this.hFunction, round34, round37, round36, round35, x[4] + 1272893353, 11);
        final int round39 = round(this.hFunction, round35, round38, round37, round36, x[7] - 155497632, 16);
        final int round40 = round(this.hFunction, round36, round39, round38, round37, x[10] - 1094730640, 23);
        final int round41 = round(this.hFunction, round37, round40, round39, round38, x[13] + 681279174, 4);
        final int round42 = round(this.hFunction, round38, round41, round40, round39, x[0] - 358537222, 11);
        final int round43 = round(this.hFunction, round39, round42, round41, round40, x[3] - 722521979, 16);
        final int round44 = round(this.hFunction, round40, round43, round42, round41, x[6] + 76029189, 23);
        final int round45 = round(this.hFunction, round41, round44, round43, round42, x[9] - 640364487, 4);
        final int round46 = round(this.hFunction, round42, round45, round44, round43, x[12] - 421815835, 11);
        final int round47 = round(this.hFunction, round43, round46, round45, round44, x[15] + 530742520, 16);
        final int round48 = round(this.hFunction, round44, round47, round46, round45, x[2] - 995338651, 23);
        // Round four reads word 7k mod 16 (0, 7, 14, 5, ...) with shifts 6, 10, 15 and 21.
        final int round49 = round(this.iFunction, round45, round48, round47, round46, x[0] - 198630844, 6);
        final int round50 = round(this.iFunction, round46, round49, round48, round47, x[7] + 1126891415, 10);
        final int round51 = round(this.iFunction, round47, round50, round49, round48, x[14] - 1416354905, 15);
        final int round52 = round(this.iFunction, round48, round51, round50, round49, x[5] - 57434055, 21);
        final int round53 = round(this.iFunction, round49, round52, round51, round50, x[12] + 1700485571, 6);
        final int round54 = round(this.iFunction, round50, round53, round52, round51, x[3] - 1894986606, 10);
        final int round55 = round(this.iFunction, round51, round54, round53, round52, x[10] - 1051523, 15);
        final int round56 = round(this.iFunction, round52, round55, round54, round53, x[1] - 2054922799, 21);
        final int round57 = round(this.iFunction, round53, round56, round55, round54, x[8] + 1873313359, 6);
        final int round58 = round(this.iFunction, round54, round57, round56, round55, x[15] - 30611744, 10);
        final int round59 = round(this.iFunction, round55, round58, round57, round56, x[6] - 1560198380, 15);
        final int round60 = round(this.iFunction, round56, round59, round58, round57, x[13] + 1309151649, 21);
        final int round61 = round(this.iFunction, round57, round60, round59, round58, x[4] - 145523070, 6);
        final int round62 = round(this.iFunction, round58, round61, round60, round59, x[11] - 1120210379, 10);
        final int round63 = round(this.iFunction, round59, round62, round61, round60, x[2] + 718787259, 15);
        final int round64 = round(this.iFunction, round60, round63, round62, round61, x[9] - 343485551, 21);
        // After 64 steps, the a, b, c and d slots hold round61, round64, round63 and round62.
        // Adding them to the previous state, wrapping modulo 2^32, chains one block into the next.
        this.state[0] += round61;
        this.state[1] += round64;
        this.state[2] += round63;
        this.state[3] += round62;
    }
    
    /**
     * Writes the low byte first: 0x01020304 becomes 04 03 02 01. Each (byte) cast keeps only the
     * low 8 bits.
     */
    private static void writeIntLE(final byte[] array, final int offset, final int value) {
        array[offset] = (byte)value;
        array[offset + 1] = (byte)(value >> 8);
        array[offset + 2] = (byte)(value >> 16);
        array[offset + 3] = (byte)(value >> 24);
    }
}
