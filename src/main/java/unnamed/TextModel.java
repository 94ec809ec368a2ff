/*
 * Holds one string that can be loaded from a stream and saved back to one in DataInput/DataOutput
 * modified UTF-8 form, so writeOut followed by readFrom round-trips the text. equals and hashCode
 * depend only on that text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds a single text value that can be read from and written to a stream.
 */
public final class TextModel implements Callback {
	private String text = "";

	public final void readFrom(final InputStream stream) {
		try {
			// The stream is wrapped but not closed. Any failure, including a checked IOException,
			// goes through rethrow and leaves text unchanged.
			text = new DataInputStream(stream).readUTF();
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	public final void writeOut(final OutputStream stream) throws IOException {
		// writeUTF writes a two-byte length prefix and throws UTFDataFormatException when the
		// encoded text is longer than 65535 bytes.
		new DataOutputStream(stream).writeUTF(text);
	}

	public final String getText() {
		return text;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final int hashCode() {
		return text.hashCode();
	}

	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TextModel other = (TextModel) obj;
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		return true;
	}

	/**
	 * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
	 * RuntimeException return type exists only so callers can write throw rethrow(t).
	 */
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(
			final java.lang.Throwable t) throws T {
		throw ((T) t);
	}
}
