package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntSetting extends RecordData {
	private int value = 200;

	public final void readFrom(DataInputStream dataInputStream, String path) throws IOException {
		value = dataInputStream.readInt();
	}

	public final void writeTo(DataOutputStream dataOutputStream, String path) {
		try {
			dataOutputStream.writeInt(value);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
}
