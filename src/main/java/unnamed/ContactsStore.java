/*
 * Stores a list of contact strings under the name "contacts", written as a count followed by each
 * string and read back in the same order; a failed inherited load leaves the store with an empty
 * list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public final class ContactsStore extends CacheableRecord {
	public ObjectList contactList;
	
	public ContactsStore() {
		super("contacts");
		contactList = new ObjectList();
	}
	
	public final void readFrom(DataInputStream dis, String id) throws IOException {
		int contactCount = dis.readInt();
		// Entries are appended to the current list without clearing it first.
		for (int k = 0; k < contactCount; k++) {
			contactList.add(BaseRecord.readString(dis));
		}
	}
	
	@SneakyThrows
	public final void writeTo(DataOutputStream dos, String id) {
		// A null list is written as count zero, so readFrom reads back no entries.
		if (this.contactList == null) {
			dos.writeInt(0);
			return;
		}
		dos.writeInt(contactList.size());
		for (int i = 0; i < contactList.size(); i++) {
			BaseRecord.writeString(contactList.get(i).toString(), dos);
		}
	}
	
	public final void saveAsync() {
		notifyChanged();
		super.saveAsync();
	}
	
	public final boolean load() {
		// The method returns true even when the inherited load fails.
		if (!super.load()) {
			contactList = new ObjectList();
		}
		return true;
	}
}
