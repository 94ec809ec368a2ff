/*
 * MD5 round-one mixer: each result bit is y where x is 1, else z.
 */
package unnamed;

final class FFunction extends RoundFunction
{
    FFunction(final MD5Digest md5Digest) {
        super(md5Digest);
    }
    
    final int transform(final int x, final int y, final int z) {
        return z ^ (x & (y ^ z));
    }
}
