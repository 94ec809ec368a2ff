/*
 * MD5 round-two mixer: each result bit is x where z is 1, else y.
 */
package unnamed;

final class GFunction extends RoundFunction
{
    GFunction(final MD5Digest md5Digest) {
        super(md5Digest);
    }
    
    final int transform(final int x, final int y, final int z) {
        return y ^ (z & (x ^ y));
    }
}
