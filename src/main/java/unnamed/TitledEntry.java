/*
 * A base entry holding a title and a description, each stored as a string in that order. readFrom
 * and writeTo are not final, so LabeledEntry can add its own fields after them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TitledEntry extends BaseRecord {
	private String title;
	private String description;

	public void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		this.title = BaseRecord.readString(dataInputStream);
		this.description = BaseRecord.readString(dataInputStream);
	}

	public void writeTo(DataOutputStream dataOutputStream, String s) {
		// Subclasses call this first, so the base fields always come first in the stream.
		BaseRecord.writeString(this.title, dataOutputStream);
		BaseRecord.writeString(this.description, dataOutputStream);
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
}
