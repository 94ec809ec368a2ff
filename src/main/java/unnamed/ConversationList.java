/*
 * Keeps an ordered list of Conversation records and stores it as an int count followed by each
 * conversation's own binary form. readFrom and setItems(Object[]) each build a new ObjectList,
 * while setItems(ObjectList) keeps the caller's list as it is. writeTo casts every element to
 * Conversation, so the list may hold only that type.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConversationList extends CacheableRecord implements Callback {
	private ObjectList items;

	public final ObjectList getItems() {
		return this.items;
	}

	public final void setItems(ObjectList objectList) {
		this.items = objectList;
	}

	public final void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		int j = dataInputStream.readInt();
		// The list is presized to the stored count, and each Conversation is read with the same
		// path argument that this record received.
		this.items = new ObjectList(j);

		for (int i = 0; i < j; i++) {
			Conversation conversation = new Conversation();
			conversation.readFrom(dataInputStream, s);
			this.items.add(conversation);
		}
	}

	public final void writeTo(DataOutputStream dataOutputStream, String s) {
		try {
			dataOutputStream.writeInt(this.items.size());
			// Elements are written in list order, so readFrom rebuilds them in that same order.
			for (int idx = 0; idx < this.items.size(); idx++)
				((Conversation) this.items.get(idx))
						.writeTo(dataOutputStream, s);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final void setItems(Object obj[]) {
		this.items = new ObjectList(obj.length);
		// Each element is cast as it is added, so an element that is not a Conversation throws
		// ClassCastException and leaves a partly filled list.
		for (int i = 0; i < obj.length; i++)
			this.items.add((Conversation) obj[i]);
	}

	public final Object[] getItemsArray() {
		return this.items.toArray();
	}

	public ConversationList(String s) {
		super(s);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
