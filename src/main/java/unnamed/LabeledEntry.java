/*
 * Extends a titled entry with a label, a summary and an int kind. It stores them after the
 * inherited fields, so the full order is title, description, label, summary, kind.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LabeledEntry extends TitledEntry {
	private String label;
	private String summary;
	private int kind;

	public final void readFrom(DataInputStream in, String path) throws IOException {
		// The base fields are read first, in the same order super.writeTo wrote them.
		super.readFrom(in, path);
		label = BaseRecord.readString(in);
		summary = BaseRecord.readString(in);
		kind = in.readInt();
	}

	public final void writeTo(DataOutputStream out, String path) {
		try {
			super.writeTo(out, path);
			BaseRecord.writeString(label, out);
			BaseRecord.writeString(summary, out);
			out.writeInt(kind);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final void setSummary(String s) {
		summary = s;
	}

	public final void setLabel(String s) {
		label = s;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getLabel() {
		return label;
	}

	public final boolean isDefaultKind() {
		// Only a kind of exactly 0 counts as the default; any other value, including a negative
		// one, does not.
		return kind == 0;
	}

	public final void setKind(int i) {
		kind = i;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
