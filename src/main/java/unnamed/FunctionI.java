package unnamed;

final class FunctionI extends RoundFunction2 {

	FunctionI(MD5Digest2 digest) {
		super(digest);
	}
    final int apply(int x, int y, int z)

    {
        return y ^ (x | ~z);    // y xor (x or not z)
    }

}
