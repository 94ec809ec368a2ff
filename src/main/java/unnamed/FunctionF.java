package unnamed;

final class FunctionF extends RoundFunction2 {

	FunctionF(MD5Digest2 digest) {
		super(digest);
	}
    final int apply(int x, int y, int z)
    {
        return z ^ (x & (y ^ z));   // z xor (x & (y xor z))
    }

}
