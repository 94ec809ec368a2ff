/*
 * Persists one int setting as four bytes written with writeInt. Until readFrom replaces it, the
 * value is 200.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntSetting extends BaseRecord {
	private int value = 200;

	public final void readFrom(DataInputStream dataInputStream, String path) throws IOException {
		value = dataInputStream.readInt();
	}

	public final void writeTo(DataOutputStream dataOutputStream, String path) {
		try {
			// rethrow lets an IOException from writeInt pass through, even though writeTo declares
			// no checked exception.
			dataOutputStream.writeInt(value);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
