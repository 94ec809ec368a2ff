/*
 * Stores a titled group of entries as the title string, an int count, and then each entry. The
 * extended flag chooses the entry type, LabeledEntry when set and TitledEntry otherwise. The
 * stream holds no type marker for each entry, so the flag must be set before readFrom and must
 * match the flag used when the data was written.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemGroup extends CacheableRecord {
	private String title;
	private ObjectList items;
	private boolean extended;

	/**
	 * The flag can only be switched on; no method in this class clears it.
	 */
	public final void enableExtended() {
		extended = true;
	}

	public final void readFrom(DataInputStream in, String path) throws IOException {
		title = BaseRecord.readString(in);
		int size = in.readInt();
		items = new ObjectList(size);

		for (int i = 0; i < size; i++) {
			BaseRecord item;
			// An extended entry has three more fields after its title and description, so reading
			// with the wrong flag shifts every later field.
			if (extended) {
				item = new LabeledEntry();
				item.readFrom(in, path);
				items.add(item);
			} else {
				item = new TitledEntry();
				item.readFrom(in, path);
				items.add(item);
			}
		}
	}

	public final void writeTo(DataOutputStream out, String path) {
		try {
			BaseRecord.writeString(title, out);
			out.writeInt(items.size());
			// Each item is cast to the type the flag chooses, so the list must hold only that
			// type.
			for (int i = 0; i < items.size(); i++)
				if (extended)
					((LabeledEntry) items.get(i)).writeTo(out, path);
				else
					((TitledEntry) items.get(i)).writeTo(out, path);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final void setTitle(String s) {
		this.title = s;
	}

	public final ObjectList getItems() {
		return items;
	}

	public final void setItems(ObjectList vec) {
		items = vec;
	}

	public ItemGroup(String s) {
		super(s);
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
