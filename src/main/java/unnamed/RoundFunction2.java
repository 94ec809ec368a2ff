/*
 * Abstract three-word function that the digest's round steps call through apply.
 */
package unnamed;

abstract class RoundFunction2 {
    abstract int apply(int x, int y, int z);

    private RoundFunction2() {}

	RoundFunction2(MD5Digest2 digest) {
		this();
	}
}
