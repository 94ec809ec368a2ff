package unnamed;

final class FunctionH extends RoundFunction2 {

	FunctionH(MD5Digest2 digest) {
		super(digest);
	}
    final int apply(int x, int y, int z)
    {
        return x ^ y ^ z;   // x xor y xor z
    }

}
