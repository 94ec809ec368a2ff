/*
 * Stores one image name as a single string and places the record under the launcher's "img"
 * private file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ImageRecord extends CacheableRecord {
	private String name;

	public final void setName(String s) {
		this.name = s;
	}

	public final String getName() {
		return this.name;
	}

	public final DirNode getStore() {
		return Launcher2.getInstance().getPrivateFile("img");
	}

	public final void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		// The name string is the entire record, so readFrom must keep reading exactly what writeTo
		// writes.
		this.name = BaseRecord.readString(dataInputStream);
	}

	public final void writeTo(DataOutputStream dataOutputStream, String s) {
		BaseRecord.writeString(this.name, dataOutputStream);
	}

	public ImageRecord(String s) {
		super(s);
	}
}
