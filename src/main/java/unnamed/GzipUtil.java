/*
 * Inflates one gzip member held in a byte array. decompress checks the header, skips its optional
 * fields and sizes the output from the trailer's ISIZE, then inflate reads blocks until the final
 * one. Blocks are read bit by bit through bits() and write bytes through put(), which grows the
 * output buffer. Compressed blocks are decoded with Huffman tables; the fixed tables are built
 * once on first use and kept in static fields. Input that ends too early runs past the array and
 * comes out as an IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Decompression of gzip answers (RFC 1952 container, RFC 1951 DEFLATE data);
 * CLDC has no inflater. HttpClient calls it for "Content-Encoding: gzip".
 */
public final class GzipUtil {

    // Order of the code length code lengths in a dynamic block header
    private static final int[] CLEN_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
    /**
     * A length symbol 257 + i gives LENGTH_BASE[i] plus LENGTH_EXTRA[i] extra bits; symbol 266 (i
     * = 9) gives 13 plus one bit, so 13 or 14.
     */
    private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59,
            67, 83, 99, 115, 131, 163, 195, 227, 258 };
    private static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4,
            5, 5, 5, 5, 0 };
    /**
     * Distance symbol d gives DIST_BASE[d] plus DIST_EXTRA[d] extra bits; d = 4 gives 5 plus one
     * bit, so 5 or 6.
     */
    private static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513,
            769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final int[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10,
            11, 11, 12, 12, 13, 13 };

    // Input state
    private final byte[] in;
    /**
     * Index of the next whole byte of in not yet loaded into bitBuffer.
     */
    private int inPos;
    /**
     * Loaded bits not yet used, the next one in bit 0; bitCount says how many of them are valid.
     */
    private int bitBuffer;
    private int bitCount;

    // Output
    private byte[] out;
    private int outPos;

    private GzipUtil(byte[] in, int start, int sizeHint) {
        this.in = in;
        this.inPos = start;
        // With no usable size hint, the buffer starts at four times the input, at least 1024
        // bytes; put doubles it as needed.
        this.out = new byte[sizeHint > 0 ? sizeHint : Math.max(1024, in.length * 4)];
    }

    /** The data inside the gzip member {@code gzip}. */
    public static byte[] decompress(byte[] gzip) throws IOException {
        // 18 bytes is the 10-byte header plus the 8-byte trailer (CRC32 and ISIZE); byte 2 must be
        // method 8, DEFLATE.
        if (gzip.length < 18 || (gzip[0] & 0xff) != 0x1f || (gzip[1] & 0xff) != 0x8b || gzip[2] != 8) {
            throw new IOException("not gzip");
        }
        int flags = gzip[3] & 0xff;
        int pos = 10;
        if ((flags & 0x04) != 0) { // FEXTRA
            // FEXTRA is a two-byte little-endian length followed by that many bytes.
            pos += 2 + ((gzip[pos] & 0xff) | (gzip[pos + 1] & 0xff) << 8);
        }
        if ((flags & 0x08) != 0) { // FNAME
            // The file name and the comment each end with a zero byte.
            while (gzip[pos++] != 0) {
            }
        }
        if ((flags & 0x10) != 0) { // FCOMMENT
            while (gzip[pos++] != 0) {
            }
        }
        if ((flags & 0x02) != 0) { // FHCRC
            // The two-byte header CRC is skipped, not checked.
            pos += 2;
        }
        int n = gzip.length;
        // ISIZE: the uncompressed size modulo 2^32
        int size = (gzip[n - 4] & 0xff) | (gzip[n - 3] & 0xff) << 8 | (gzip[n - 2] & 0xff) << 16
                | (gzip[n - 1] & 0xff) << 24;
        // ISIZE counts modulo 2^32, so it is only used as a hint between 1 byte and 16 MiB;
        // otherwise 0 selects the default size.
        GzipUtil inflater = new GzipUtil(gzip, pos, size > 0 && size < 16 * 1024 * 1024 ? size : 0);
        try {
            inflater.inflate();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("corrupt gzip data");
        }
        // When the hint was exact and the buffer is full, the buffer is returned without a copy.
        if (inflater.outPos == inflater.out.length) {
            return inflater.out;
        }
        byte[] result = new byte[inflater.outPos];
        System.arraycopy(inflater.out, 0, result, 0, inflater.outPos);
        return result;
    }

    private void inflate() throws IOException {
        int last;
        do {
            // Each block header is BFINAL (one bit), then BTYPE (two bits).
            last = bits(1);
            int type = bits(2);
            if (type == 0) {
                stored();
            } else if (type == 1) {
                codes(fixedLengths(), fixedDistances());
            } else if (type == 2) {
                dynamic();
            } else {
                throw new IOException("bad block type");
            }
        } while (last == 0);
    }

    /**
     * Bits are taken from the low end of each byte. With 3 bits buffered and need = 5, one byte is
     * loaded at shift 3. That makes 11 bits; the low 5 are returned and 6 are kept.
     */
    private int bits(int need) {
        int value = bitBuffer;
        while (bitCount < need) {
            value |= (in[inPos++] & 0xff) << bitCount;
            bitCount += 8;
        }
        bitBuffer = value >> need;
        bitCount -= need;
        return value & ((1 << need) - 1);
    }

    private void put(int b) {
        if (outPos == out.length) {
            byte[] bigger = new byte[out.length * 2];
            System.arraycopy(out, 0, bigger, 0, outPos);
            out = bigger;
        }
        out[outPos++] = (byte) b;
    }

    private void stored() throws IOException {
        // A stored block starts on a byte boundary. The buffered bits are the rest of the current
        // byte, so dropping them skips the padding.
        bitBuffer = 0;
        bitCount = 0;
        int len = (in[inPos] & 0xff) | (in[inPos + 1] & 0xff) << 8;
        int nlen = (in[inPos + 2] & 0xff) | (in[inPos + 3] & 0xff) << 8;
        // NLEN must be the one's complement of LEN.
        if (len != (~nlen & 0xffff)) {
            throw new IOException("bad stored block");
        }
        inPos += 4;
        for (int i = 0; i < len; i++) {
            put(in[inPos++]);
        }
    }

    /**
     * A canonical Huffman code: {@code count[len]} symbols of each length and
     * the symbols ordered by code.
     */
    private static final class Huffman {
        /**
         * count[len] is the number of codes of each length; count[0] counts the unused symbols.
         */
        final short[] count = new short[16];
        final short[] symbol;

        Huffman(int[] lengths, int offset, int n) throws IOException {
            symbol = new short[n];
            for (int i = 0; i < n; i++) {
                count[lengths[offset + i]]++;
            }
            short[] offs = new short[16];
            // offs[len] is where codes of length len start in symbol. For lengths A=2, B=1, C=3,
            // D=3, offs is 0, 1, 2 and symbol becomes B, A, C, D.
            for (int len = 1; len < 15; len++) {
                offs[len + 1] = (short) (offs[len] + count[len]);
            }
            for (int i = 0; i < n; i++) {
                if (lengths[offset + i] != 0) {
                    symbol[offs[lengths[offset + i]]++] = (short) i;
                }
            }
        }
    }

    /**
     * Reads the code one bit at a time, first bit highest, and compares it with the first code of
     * each length. With the table above, the bits 1,0 fail at length 1 (code 1, first 0, count 1).
     * At length 2, code is 2 and first is 2, so symbol[1 + 0] = A is returned.
     */
    private int decode(Huffman h) throws IOException {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len < 16; len++) {
            code |= bits(1);
            int count = h.count[len];
            if (code - count < first) {
                return h.symbol[index + (code - first)];
            }
            index += count;
            first += count;
            first <<= 1;
            code <<= 1;
        }
        throw new IOException("bad code");
    }

    private void codes(Huffman lencode, Huffman distcode) throws IOException {
        int symbol;
        // Symbol 256 ends the block; symbols below 256 are literal bytes.
        while ((symbol = decode(lencode)) != 256) {
            if (symbol < 256) {
                put(symbol);
                continue;
            }
            symbol -= 257;
            if (symbol >= 29) {
                throw new IOException("bad length");
            }
            int len = LENGTH_BASE[symbol] + bits(LENGTH_EXTRA[symbol]);
            int dsym = decode(distcode);
            if (dsym >= 30) {
                throw new IOException("bad distance");
            }
            int dist = DIST_BASE[dsym] + bits(DIST_EXTRA[dsym]);
            // A distance cannot reach back before the first byte written.
            if (dist > outPos) {
                throw new IOException("distance too far back");
            }
            // Copying one byte at a time lets the copy overlap what it writes; dist 1 with len 5
            // repeats the last byte five times.
            for (int i = 0; i < len; i++) {
                put(out[outPos - dist]);
            }
        }
    }

    private static Huffman fixedLen;
    private static Huffman fixedDist;

    private static Huffman fixedLengths() throws IOException {
        if (fixedLen == null) {
            int[] lengths = new int[288];
            for (int i = 0; i < 288; i++) {
                // These are the fixed literal/length code lengths of DEFLATE: 8, 9, 7 and 8 bits
                // for the four symbol ranges.
                lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
            }
            fixedLen = new Huffman(lengths, 0, 288);
        }
        return fixedLen;
    }

    private static Huffman fixedDistances() throws IOException {
        if (fixedDist == null) {
            int[] lengths = new int[30];
            for (int i = 0; i < 30; i++) {
                lengths[i] = 5;
            }
            fixedDist = new Huffman(lengths, 0, 30);
        }
        return fixedDist;
    }

    private void dynamic() throws IOException {
        // HLIT, HDIST and HCLEN, each stored as its count minus its minimum.
        int nlen = bits(5) + 257;
        int ndist = bits(5) + 1;
        int ncode = bits(4) + 4;
        if (nlen > 286 || ndist > 30) {
            throw new IOException("bad counts");
        }
        // Code-length codes that are not sent stay at length 0; only the first 19 entries are
        // used.
        int[] lengths = new int[320];
        for (int i = 0; i < ncode; i++) {
            // The code-length lengths arrive in CLEN_ORDER, so rarely used lengths can be left off
            // at the end.
            lengths[CLEN_ORDER[i]] = bits(3);
        }
        Huffman lencode = new Huffman(lengths, 0, 19);
        int index = 0;
        int[] codeLengths = new int[nlen + ndist];
        while (index < nlen + ndist) {
            int symbol = decode(lencode);
            if (symbol < 16) {
                codeLengths[index++] = symbol;
                continue;
            }
            int len = 0;
            int repeat;
            // 16 repeats the previous length 3–6 times, 17 writes zero 3–10 times and 18 writes
            // zero 11–138 times.
            if (symbol == 16) {
                if (index == 0) {
                    throw new IOException("repeat with no first length");
                }
                len = codeLengths[index - 1];
                repeat = 3 + bits(2);
            } else if (symbol == 17) {
                repeat = 3 + bits(3);
            } else {
                repeat = 11 + bits(7);
            }
            if (index + repeat > nlen + ndist) {
                throw new IOException("too many lengths");
            }
            while (repeat-- > 0) {
                codeLengths[index++] = len;
            }
        }
        // One array holds both tables' lengths: literal/length codes first, then distance codes
        // from index nlen.
        codes(new Huffman(codeLengths, 0, nlen), new Huffman(codeLengths, nlen, ndist));
    }
}
