/*
 * Base for the three-input bit mixers; the digest argument is not stored.
 */
package unnamed;

abstract class RoundFunction
{
    private RoundFunction() {
    }
    
    abstract int transform(final int p0, final int p1, final int p2);
    
    RoundFunction(final MD5Digest md5Digest) {
        this();
    }
}
