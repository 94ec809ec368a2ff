package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * A record identified by a key, which can be serialized to bytes.
 */
public abstract class KeyedRecord extends BaseRecord {
	private String key;

	protected final void notifyChanged() {
		String changedKey = key;
	}

	public KeyedRecord(String key) {
		this.key = key;
	}

	/** @return the name passed to {@link BaseRecord#writeTo} and {@link BaseRecord#readFrom}. */
	public abstract String getStoreName();

	/**
	 * Serializes this record with {@link BaseRecord#writeTo} under its
	 * store name.
	 */
	protected final byte[] serialize() {
		ByteArrayOutputStream b = null;
		DataOutputStream o = null;
		try {
			b = new ByteArrayOutputStream();
			o = new DataOutputStream(b);
			writeTo(o, getStoreName());
			return b.toByteArray();
		} finally {
			try {
				b.close();
			} catch (Exception ignored) {
			}
			try {
				o.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Returns the serialized size in bytes (0 if not serializable). */
	protected final int size() {
		byte[] b = serialize();
		return b != null ? b.length : 0;
	}

	/** @return the key of this record. */
	public final String getKey() {
		return key;
	}
}
