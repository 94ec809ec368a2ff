/*
 * Holds a group's members as a list of UserModel records with no repeated user id when they are
 * added through putMember. The list is stored as an int count followed by each member's own binary
 * form. putMember creates the list on first use.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupMembers extends CacheableRecord {
	private ObjectList members;

	public final void putMember(UserModel user) {
		if (members == null)
			members = new ObjectList();

		// A member with the same user id is removed and the new one is appended, so a replaced
		// member moves to the end. For example, [A(1), B(2)] plus a new A(1) gives [B, A]. With no
		// match, the user is simply appended.
		for (int idx = 0; idx < members.size(); idx++) {
			UserModel existing = ((UserModel) members.get(idx));

			if (user.getUserId() == existing.getUserId()) {
				members.removeAt(idx);
				members.add(user);
				return;
			}
		}

		members.add(user);
	}

	public final void setMembers(ObjectList o) {
		this.members = o;
	}

	public final ObjectList getMembers() {
		return members;
	}

	public final void readFrom(DataInputStream in, String path) throws IOException {
		int cnt = in.readInt();
		members = new ObjectList(cnt);

		for (int i = 0; i < cnt; i++) {
			UserModel model = new UserModel();
			model.readFrom(in, path);
			members.add(model);
		}
	}

	public final void writeTo(DataOutputStream dataOutputStream, String path) {
		try {
			// A null list is written as a count of 0, and readFrom reads that back as an empty
			// list.
			dataOutputStream.writeInt(members == null ? 0 : members.size());
			if (members == null)
				return;

			for (int idx = 0; idx < members.size(); idx++)
				((UserModel) members.get(idx)).writeTo(dataOutputStream, path);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public GroupMembers(String s) {
		super(s);
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
