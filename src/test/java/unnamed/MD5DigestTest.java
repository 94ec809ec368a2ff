package unnamed;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import org.junit.Test;

/** Contact sync (SyncManager.encodeItem) de-duplicates phone-book entries by this digest of name and numbers. */
public class MD5DigestTest {
    private static String reference(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // A signum of 1 reads the bytes as unsigned, and %032X keeps leading zeros, so a digest
        // starting 0x0F prints as "0F...".
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void hexDigestIsMd5OfTheUtf8Text() throws Exception {
        // empty, one block, padding spilling into a second block (56..63 bytes), several blocks, non-ASCII
        StringBuilder long200 = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            // 200 one-byte characters plus padding make 256 bytes, four 64-byte blocks.
            long200.append((char) ('a' + i % 26));
        }
        // The digit string is 59 bytes, inside 56..63, so the length no longer fits the first
        // block. The last input has multi-byte UTF-8 characters.
        String[] inputs = {"", "Alice Example+15551234567", "12345678901234567890123456789012345678901234567890123456789",
                long200.toString(), "Nguy\u1ec5n V\u0103n A0912345678"};
        for (String input : inputs) {
            assertEquals(input, reference(input), new MD5Digest2().hexDigest(input, "UTF-8"));
        }
    }
}
