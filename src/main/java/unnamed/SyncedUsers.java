/*
 * Keeps a list of UserModel entries that a CacheableRecord base class stores under the name
 * "synched_users". Entries are serialized as an int count followed by each user. addUser keeps at
 * most one entry per user id by replacing a match in place. load falls back to an empty list when
 * the base load fails. saveAsync notifies the base class of a change before saving.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SyncedUsers extends CacheableRecord {

	/**
	 * Appends the read users to the current list instead of replacing it, so entries already
	 * present are kept.
	 */
	public final void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		int j = dataInputStream.readInt();

		for (int i = 0; i < j; i++) {
			UserModel model = new UserModel();
			model.readFrom(dataInputStream, s);
			this.users.add(model);
		}
	}

	public final void writeTo(DataOutputStream dataOutputStream, String s) {
		try {
			if (this.users == null) {
				dataOutputStream.writeInt(0);
				return;
			}

			dataOutputStream.writeInt(this.users.size());
			for (int idx = 0; idx < this.users.size(); idx++)
				((UserModel) this.users.get(idx)).writeTo(dataOutputStream, s);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * The change notification runs before the base save starts.
	 */
	public final void saveAsync() {
		super.notifyChanged();
		super.saveAsync();
	}

	/**
	 * Always returns true; when the base load fails, the list is reset to empty instead.
	 */
	public final boolean load() {
		if (!super.load())
			this.users = new ObjectList();

		return true;
	}

	/**
	 * Scans for an entry with the same user id. A match is replaced at its index; otherwise the
	 * user is appended to the end.
	 */
	public final void addUser(UserModel user) {
		int idx = 0;

		while (idx < this.users.size() && ((UserModel) this.users.get(idx)).getUserId() != user.getUserId())
			idx++;

		if (idx < this.users.size()) {
			this.users.set(idx, user);
			return;
		}

		this.users.add(user);
	}

	public final int getUserCount() {
		return this.users == null ? 0 : this.users.size();
	}

	public final ObjectList getUsers() {
		return this.users;
	}

	private ObjectList users;

	public SyncedUsers() {
		super("synched_users");
		this.users = new ObjectList();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
