/*
 * MD5 round-four mixer: y XOR (x OR NOT z), bit by bit.
 */
package unnamed;

final class IFunction extends RoundFunction
{
    IFunction(final MD5Digest md5Digest) {
        super(md5Digest);
    }
    
    final int transform(final int x, final int y, final int z) {
        return y ^ (x | ~z);
    }
}
