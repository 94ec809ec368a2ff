/*
 * MD5 round-three mixer: the bitwise parity of all three inputs.
 */
package unnamed;

final class HFunction extends RoundFunction
{
    HFunction(final MD5Digest md5Digest) {
        super(md5Digest);
    }
    
    final int transform(final int x, final int y, final int z) {
        return x ^ y ^ z;
    }
}
