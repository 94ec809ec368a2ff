/*
 * Holds a contact list as three parallel arrays of names, ids and selection flags that share one
 * index, and stores it in binary form as an int count followed by a string, a long and a boolean
 * for each index. Both allocate and readFrom replace all three arrays with new ones of the same
 * length, which keeps the arrays equal in size. getStore places the record under the launcher's
 * "contacts" private file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ContactList2 extends CacheableRecord {
	private String names[];
	private long ids[];
	private boolean selected[];

	public final DirNode getStore() {
		Launcher2 launcher2 = Launcher2.getInstance();
		return launcher2.getPrivateFile("contacts");
	}

	/**
	 * Any earlier entries are dropped, and every selection flag starts as false.
	 */
	public final void allocate(int i) {
		this.names = new String[i];
		this.ids = new long[i];
		this.selected = new boolean[i];
	}

	public ContactList2(String s) {
		super(s);
	}

	public final String[] getNames() {
		return this.names;
	}

	public final long[] getIds() {
		return this.ids;
	}

	public final boolean[] getSelected() {
		return this.selected;
	}

	public final void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		// The count read here sizes all three arrays, and each entry must be read in the same
		// order writeTo wrote it: name, id, flag.
		int j = dataInputStream.readInt();
		this.names = new String[j];
		this.ids = new long[j];
		this.selected = new boolean[j];

		for (int i = 0; i < j; i++) {
			this.names[i] = BaseRecord.readString(dataInputStream);
			this.ids[i] = dataInputStream.readLong();
			this.selected[i] = dataInputStream.readBoolean();
		}
	}

	public final void writeTo(DataOutputStream dataOutputStream, String s) {
		try {
			// A null list is written as a count of 0 with no entries, so reading it back gives
			// empty arrays of length 0 rather than null.
			dataOutputStream.writeInt(this.names == null ? 0 : this.names.length);
			if (this.names == null)
				return;

			for (int idx = 0; idx < this.names.length; idx++) {
				BaseRecord.writeString(this.names[idx], dataOutputStream);
				dataOutputStream.writeLong(this.ids[idx]);
				dataOutputStream.writeBoolean(this.selected[idx]);
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final int getCount() {
		try {
			// If names is null, the NullPointerException is caught and the count is 0, which
			// matches the count writeTo stores for that case.
			return this.names.length;
		} catch (Exception ignored) {
			return 0;
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
