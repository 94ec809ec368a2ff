/*
 * Holds tab URLs and ids as parallel arrays, where index i of one matches index i of the other.
 * They are stored as an int count followed by a URL string and an id string for each index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StickerTabsModel extends CacheableRecord {
	private String[] tabUrls;
	private String[] ids;

	public final String toString() {
		// A non-null array is appended as an Object, so the text shows its type and identity hash
		// code, not its elements.
		return (new StringBuffer()).append("StickerTabsModel [tabsUrl=")
				.append(tabUrls != null ? tabUrls : "null").append(", ids=")
				.append(ids != null ? ids : "null").append("]").toString();
	}

	public StickerTabsModel(String s) {
		super(s);
	}


	public final String[] getTabUrls() {
		return tabUrls;
	}

	public final void setTabUrls(String as[]) {
		tabUrls = as;
	}

	public final String[] getIds() {
		return ids;
	}

	public final void setIds(String as[]) {
		ids = as;
	}

	public final void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		int size = dataInputStream.readInt();
		// Both arrays are sized from one stored count, so after reading they always have the same
		// length.
		tabUrls = new String[size];
		ids = new String[size];

		for (int i = 0; i < tabUrls.length; i++) {
			tabUrls[i] = BaseRecord.readString(dataInputStream);
			ids[i] = BaseRecord.readString(dataInputStream);
		}
	}

	public final void writeTo(DataOutputStream dataOutputStream, String s) {
		try {
			// The count comes only from tabUrls, so ids must have at least as many elements, or
			// the loop throws ArrayIndexOutOfBoundsException.
			dataOutputStream.writeInt(tabUrls == null ? 0 : tabUrls.length);
			if (tabUrls == null)
				return;

			for (int i = 0; i < tabUrls.length; i++) {
				BaseRecord.writeString(tabUrls[i], dataOutputStream);
				BaseRecord.writeString(ids[i], dataOutputStream);
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
