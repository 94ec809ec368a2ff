package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class for a record that is written to and read from data streams.
 */
public abstract class BaseRecord {
	/**
	 * Reads this record's fields from {@code data}.
	 */
	public abstract void readFrom(DataInputStream data,
									  String bundle) throws IOException;

	/**
	 * Writes this record's fields to {@code data}.
	 */
	public abstract void writeTo(DataOutputStream data,
									 String bundle);

	/** Writes {@code s} with {@code writeUTF}, a {@code null} as "". */
	public static void writeString(String s, DataOutputStream d)
			{
		try {
			if (s == null) {
				s = "";
			}
			d.writeUTF(s);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Reads a string written by {@link #writeString}. Returns "" for an empty
	 * value or the literal string "null".
	 */
	public static String readString(DataInputStream d)
			throws IOException {
		String s = d.readUTF();
		if (s.length() == 0) {
			return "";
		}
		if (s.equals("null")) {
			return "";
		}
		return s;
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
