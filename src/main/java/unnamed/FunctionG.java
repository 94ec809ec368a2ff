package unnamed;

final class FunctionG extends RoundFunction2 {

	FunctionG(MD5Digest2 digest) {
		super(digest);
	}
    final int apply(int x, int y, int z)

    {
        return y ^ (z & (x ^ y));   // y xor (z & (x xor y))
    }

}
