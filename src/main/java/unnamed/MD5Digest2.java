/*
 * Computes a 16-byte digest of a whole byte array in one call, using the MD5 block layout. digest
 * resets the four state words and feeds each complete 64-byte block through transform. It then
 * pads the tail with 0x80, zeros and the 64-bit little-endian bit length, and transforms the last
 * one or two blocks. transform decodes the shared buffer into sixteen little-endian words and runs
 * four 16-step rounds, each step combining three state words through one of the round-function
 * objects funcF to funcI. The state words are written out low byte first, then buffer, state and
 * counter are wiped.
 */
package unnamed;

/**
 * Each call works in the instance's fields, so one instance must not run digest from two threads
 * at once.
 */
public final class MD5Digest2 extends HexDigest {

    public MD5Digest2() {
    }

    /**
     * Allocates fresh state, buffer and words arrays and loads the four fixed starting values, so
     * nothing from an earlier call carries over; these fields are null until this runs.
     */
    private void reset() {
        state = new int[4];

        state[0] = 0x67452301; // a
        state[1] = 0xefcdab89; // b
        state[2] = 0x98badcfe; // c
        state[3] = 0x10325476; // d
        
        byteCount = 0;
        buffer = new byte[64];
        words = new int[16];
    }

    /**
     * Zeroes len bytes starting at off; a len of zero writes nothing.
     */
    private static void zeroFill(byte[] b, int off, int len)
    {
        int i1 = off, i2 = off + len;

        while(i1 < i2)
            b[i1++] = 0;
    }
    
    private void clearWords(int[] toClear) {
    	for (int i = 0, n = 0 + toClear.length; i < n; i++)
    		toClear[i] = 0;
    }

    /**
     * Adds a, the round function of b, c and d, and x (which callers pass already summed with the
     * step constant), rotates the sum left by shift bits and adds b. All additions wrap modulo
     * 2^32, and >>> brings the bits shifted out on the left back in on the right.
     */
    private static int step(RoundFunction2 func, int a, int b, int c,
                            int d, int x, int shift)
    {
        int sum;

        sum   = a + func.apply(b, c, d) + x;
        sum   = sum << shift | sum >>> (32 - shift);
        sum  += b;

        return sum;
    }

    private RoundFunction2 funcF = new FunctionF(this);
    private RoundFunction2 funcG = new FunctionG(this);
    private RoundFunction2 funcH = new FunctionH(this);
    private RoundFunction2 funcI = new FunctionI(this);

    /**
     * Holds the message length in bits, not bytes: digest adds bytes.length << 3, and later code
     * shifts right by 3 to get the byte position.
     */
    private long byteCount;
    /**
     * The 64-byte block being assembled; transform always reads all of it.
     */
    private byte[] buffer;
    private int[] words;
    private int[] state;
    
    public final byte[] digest(byte[] bytes)
    {
    	// Must run first, since every working array is allocated here.
    	reset();
    	byte[] digest = new byte[16];
    	reset();
    	// For 100 input bytes this is 800; bytes must be non-null or reading its length throws.
    	long bitCount = (bytes.length << 3);
        int bytesProcessed;

        bytesProcessed = (int) byteCount;
        byteCount   += bitCount;
        
        // Byte position inside the current 64-byte block; the counter was zero before the add
        // above, so this is 0 here.
        bytesProcessed = (bytesProcessed >>> 3) & 0x3F;

        // Process the bytes.
        {
            int offset = 0;
            int length = bytes.length;
            int bytesNeeded = 64 - bytesProcessed;

            // Enough data to perform (some) processing?
            if (length >= bytesNeeded)
            {
                // Process leading partially finished block.
                if (bytesProcessed != 0)
                {
                    System.arraycopy(bytes, offset, buffer,
                        bytesProcessed, bytesNeeded);
                    transform();
                    length -= bytesNeeded;
                    offset = bytesNeeded;
                }

                // Process any complete blocks.
                while (length >= 64)
                {
                    // With 100 bytes one block (offsets 0 to 63) is transformed here, leaving
                    // length 36 at offset 64 to be buffered below.
                    System.arraycopy(bytes, offset, buffer, 0, 64);
                    transform();
                    length -= 64;
                    offset += 64;
                }

                // Process remaining partial block.
                bytesProcessed = 0;
            }

            // Buffer any final remaining bytes.
            System.arraycopy(bytes, offset, buffer, bytesProcessed, length);
        }

        // Finalize the stream.
            bytesProcessed = (int) ((byteCount >>> 3) & 0x3F);

            // For 100 bytes, (800 >>> 3) & 0x3F gives 36, the number of tail bytes already in the
            // buffer.
            int buffOffset = bytesProcessed;

            // Set first byte of padding.
            buffer[buffOffset++] = (byte) 0x80;
            // The last 8 bytes of a block hold the length. With 36 tail bytes the marker sits at
            // 36 and 27 bytes remain, so one block suffices; with 60 tail bytes only 3 remain and
            // a second block is needed.
            int emptySpace = 64 - buffOffset;

            // Do we have enough space to complete the block?
            if (emptySpace < 8)
            {
                // Pad with zeros and transform.
                zeroFill(buffer, buffOffset, emptySpace);
                // This block ends with the marker and zeros; the length then goes in a second
                // block of 56 zero bytes plus the length.
                transform();

                // Prepare block with zeros.
                zeroFill(buffer, 0, 56);
            }
            else
            {
                // Fill in rest of block with zeros.
                zeroFill(buffer, buffOffset, emptySpace - 8);
            }

            // Splits the bit count into 32-bit halves written low half first; 800 bits gives 20 03
            // 00 00 followed by four zero bytes.
            int countLow  = (int) byteCount;
            int countHigh = (int) (byteCount >>> 32);

            // Set final 8 bytes to be little-endian representation of
            // number of bits in the original message.
            {
                final int offset = 0;
                final int startIdx = 56;
                
                writeLittleEndian(buffer, offset + startIdx, countLow);
                writeLittleEndian(buffer, offset + startIdx + 4, countHigh);
            }
            // Hashes the final block, which now ends with the length.
            transform();

            // The digest is the four state words in order, each low byte first; this must come
            // before the clearing below, which zeroes state.
            writeLittleEndian(digest, 0, state[0]);
            writeLittleEndian(digest, 4, state[1]);
            writeLittleEndian(digest, 8, state[2]);
            writeLittleEndian(digest, 12, state[3]);
            
	    	// Clear the internal state.
	    	zeroFill(buffer, 0, buffer.length);
	    	// Zeroes the array in place, so state stays allocated but all-zero until the next
	    	// reset.
	    	clearWords(state);
	    	byteCount = 0;
	    	clearWords(words);

            return digest;
    }

    /**
     * Mixes the 64 bytes in buffer into state; callers must fill all 64 bytes first.
     */
    private void transform()
    {
        // A local array, separate from the words field, which this method leaves unchanged.
        int[] words = new int[16];

        for (int i = 0, b1 = 0; i < 16; i++, b1 += 4) {
        	// Bytes 01 02 03 04 decode to the word 0x04030201.
        	words[i] = buffer[b1] & 0xFF |
        	(buffer[b1 + 1] & 0xFF) << 8 |
        	(buffer[b1 + 2] & 0xFF) << 16 |
        	(buffer[b1 + 3] & 0xFF) << 24;
        }
            // Process compound MD block.

            // Round a
            int a0 = state[0];
            int b0 = state[1];
            int c0 = state[2];
            int d0 = state[3];
            
            // Each step updates one register, with roles rotating a, d, c, b, so each register
            // changes four times per round; this round reads words 0 to 15 in order with shifts 7,
            // 12, 17, 22.
            a0 = step(funcF, a0, b0, c0, d0,   -680876936 + words[0],   7);
            d0 = step(funcF, d0, a0, b0, c0,   -389564586 + words[1],  12);
            c0 = step(funcF, c0, d0, a0, b0,    606105819 + words[2],  17);
            b0 = step(funcF, b0, c0, d0, a0,  -1044525330 + words[3],  22);
            a0 = step(funcF, a0, b0, c0, d0,   -176418897 + words[4],   7);
            d0 = step(funcF, d0, a0, b0, c0,   1200080426 + words[5],  12);
            c0 = step(funcF, c0, d0, a0, b0,  -1473231341 + words[6],  17);
            b0 = step(funcF, b0, c0, d0, a0,    -45705983 + words[7],  22);
            a0 = step(funcF, a0, b0, c0, d0,   1770035416 + words[8],   7);
            d0 = step(funcF, d0, a0, b0, c0,  -1958414417 + words[9],  12);
            c0 = step(funcF, c0, d0, a0, b0,       -42063 + words[10], 17);
            b0 = step(funcF, b0, c0, d0, a0,  -1990404162 + words[11], 22);
            a0 = step(funcF, a0, b0, c0, d0,   1804603682 + words[12],  7);
            d0 = step(funcF, d0, a0, b0, c0,    -40341101 + words[13], 12);
            c0 = step(funcF, c0, d0, a0, b0,  -1502002290 + words[14], 17);
            b0 = step(funcF, b0, c0, d0, a0,   1236535329 + words[15], 22);

            // Round b
            a0 = step(funcG, a0, b0, c0, d0,   -165796510 + words[1],   5);
            // This round reads word (1 + 5i) mod 16 at step i, with shifts 5, 9, 14, 20.
            d0 = step(funcG, d0, a0, b0, c0,  -1069501632 + words[6],   9);
            c0 = step(funcG, c0, d0, a0, b0,    643717713 + words[11], 14);
            b0 = step(funcG, b0, c0, d0, a0,   -373897302 + words[0],  20);
            a0 = step(funcG, a0, b0, c0, d0,   -701558691 + words[5],   5);
            d0 = step(funcG, d0, a0, b0, c0,     38016083 + words[10],  9);
            c0 = step(funcG, c0, d0, a0, b0,   -660478335 + words[15], 14);
            b0 = step(funcG, b0, c0, d0, a0,   -405537848 + words[4],  20);
            a0 = step(funcG, a0, b0, c0, d0,    568446438 + words[9],   5);
            d0 = step(funcG, d0, a0, b0, c0,  -1019803690 + words[14],  9);
            c0 = step(funcG, c0, d0, a0, b0,   -187363961 + words[3],  14);
            b0 = step(funcG, b0, c0, d0, a0,   1163531501 + words[8],  20);
            a0 = step(funcG, a0, b0, c0, d0,  -1444681467 + words[13],  5);
            d0 = step(funcG, d0, a0, b0, c0,    -51403784 + words[2],   9);
            c0 = step(funcG, c0, d0, a0, b0,   1735328473 + words[7],  14);
            b0 = step(funcG, b0, c0, d0, a0,  -1926607734 + words[12], 20);

            // Round c
            a0 = step(funcH, a0, b0, c0, d0,       -378558 + words[5],   4);
            // This round reads word (5 + 3i) mod 16 at step i, with shifts 4, 11, 16, 23.
            d0 = step(funcH, d0, a0, b0, c0,  -2022574463 + words[8],  11);
            c0 = step(funcH, c0, d0, a0, b0,   1839030562 + words[11], 16);
            b0 = step(funcH, b0, c0, d0, a0,    -35309556 + words[14], 23);
            a0 = step(funcH, a0, b0, c0, d0,  -1530992060 + words[1],   4);
            d0 = step(funcH, d0, a0, b0, c0,   1272893353 + words[4],  11);
            c0 = step(funcH, c0, d0, a0, b0,   -155497632 + words[7],  16);
            b0 = step(funcH, b0, c0, d0, a0,  -1094730640 + words[10], 23);
            a0 = step(funcH, a0, b0, c0, d0,    681279174 + words[13],  4);
            d0 = step(funcH, d0, a0, b0, c0,   -358537222 + words[0],  11);
            c0 = step(funcH, c0, d0, a0, b0,   -722521979 + words[3],  16);
            b0 = step(funcH, b0, c0, d0, a0,     76029189 + words[6],  23);
            a0 = step(funcH, a0, b0, c0, d0,   -640364487 + words[9],   4);
            d0 = step(funcH, d0, a0, b0, c0,   -421815835 + words[12], 11);
            c0 = step(funcH, c0, d0, a0, b0,    530742520 + words[15], 16);
            b0 = step(funcH, b0, c0, d0, a0,   -995338651 + words[2],  23);

            // Round d
            a0 = step(funcI, a0, b0, c0, d0,   -198630844 + words[0],   6);
            // This round reads word 7i mod 16 at step i, with shifts 6, 10, 15, 21.
            d0 = step(funcI, d0, a0, b0, c0,   1126891415 + words[7],  10);
            c0 = step(funcI, c0, d0, a0, b0,  -1416354905 + words[14], 15);
            b0 = step(funcI, b0, c0, d0, a0,    -57434055 + words[5],  21);
            a0 = step(funcI, a0, b0, c0, d0,   1700485571 + words[12],  6);
            d0 = step(funcI, d0, a0, b0, c0,  -1894986606 + words[3],  10);
            c0 = step(funcI, c0, d0, a0, b0,      -1051523 + words[10], 15);
            b0 = step(funcI, b0, c0, d0, a0,  -2054922799 + words[1],  21);
            a0 = step(funcI, a0, b0, c0, d0,   1873313359 + words[8],   6);
            d0 = step(funcI, d0, a0, b0, c0,    -30611744 + words[15], 10);
            c0 = step(funcI, c0, d0, a0, b0,  -1560198380 + words[6],  15);
            b0 = step(funcI, b0, c0, d0, a0,   1309151649 + words[13], 21);
            a0 = step(funcI, a0, b0, c0, d0,   -145523070 + words[4],   6);
            d0 = step(funcI, d0, a0, b0, c0,  -1120210379 + words[11], 10);
            c0 = step(funcI, c0, d0, a0, b0,    718787259 + words[2],  15);
            b0 = step(funcI, b0, c0, d0, a0,   -343485551 + words[9],  21);

            // Adds the round result onto the block's starting values with wrap-around, so each
            // block builds on all earlier ones.
            state[0] += a0;
            state[1] += b0;
            state[2] += c0;
            state[3] += d0;
        }

        
	    /**
	     * Stores value low byte first, so 0x67452301 becomes 01 23 45 67; each cast keeps only the
	     * low 8 bits, so the sign bits spread by >> never reach the array.
	     */
	    private static void writeLittleEndian(byte[] buff, int offset, int value)
	    {
	        buff[offset]     = (byte) value;
	        buff[offset + 1] = (byte) (value >> 8);
	        buff[offset + 2] = (byte) (value >> 16);
	        buff[offset + 3] = (byte) (value >> 24);
	    }

}
