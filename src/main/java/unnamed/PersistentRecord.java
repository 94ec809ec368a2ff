package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A {@link KeyedRecord} that is also stored as a {@code .sav} file, named
 * after its URL-encoded key, under the path of its {@link #getStore()} bucket.
 */
public abstract class PersistentRecord extends KeyedRecord {
	/**
	 * Set while a record is being written; the MIDlet waits for it to clear
	 * before it exits.
	 */
	public static volatile boolean saving = false;

	public PersistentRecord(String key) {
		super(key);
	}

	/** Calls {@link #notifyChanged()} and saves this record in the background. */
	public final void touchAndSave() {
		super.notifyChanged();
		saveAsync();
	}

	/** Deletes the persisted {@code .sav} entry for this record. */
	public final void remove() {
		FileEntry r = null;
		try {
			String k = getKey();
			String n = new UrlEncoder().encode(k, "UTF-8");
			r = new OtherFile(getStore().getPath() + "/" + n + ".sav", true);
			if (r.exists2()) {
				try {
					r.delete2();
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
		} catch (Error e) {
		} finally {
			if (r != null)
				r.closeConnection();
		}
	}

	/**
	 * Serializes this record and writes it into its {@code .sav} file.
	 */
	public final void save() {
		FileEntry r = null;
		try {
			saving = true;
			String k = getKey();
			String n = new UrlEncoder().encode(k, "UTF-8");
			byte[] b = serialize();
			OtherFile file = new OtherFile(getStore().getPath() + "/" + n + ".sav", true);
			r = file;
			file.writeBytes(b);
		} catch (Exception e) {
		} catch (Error e) {
		} finally {
			saving = false;
			if (r != null) {
				r.closeConnection();
			}
		}
	}

	/**
	 * Persists this record on the shared {@link BaseMidlet#threadPool}.
	 */
	public void saveAsync() {
		BaseMidlet.threadPool.submit(new SaveTask(this));
	}

	/**
	 * @return the bucket whose path holds this record's {@code .sav} file
	 */
	public abstract DirNode getStore();

	/**
	 * Loads this record from its {@code .sav} file; a file that cannot be
	 * read back is deleted.
	 *
	 * @return {@code true} if the record was restored from persistence
	 */
	public boolean load() {
		OtherFile r = null;
		try {
			String k = getKey();
			String n = new UrlEncoder().encode(k, "UTF-8");
			r = new OtherFile(getStore().getPath() + "/" + n + ".sav", true);
			if (r.exists2()) {
				byte[] b = r.readBytes();
				ByteArrayInputStream bais = null;
				DataInputStream in = null;
				bais = new ByteArrayInputStream(b);
				in = new DataInputStream(bais);
				try {
					readFrom(in, getStoreName());
				} catch (Exception deserE) {
					try {
						r.delete2();
					} catch (Exception ignored) {
					}
					return false;
				} finally {
					try {
						bais.close();
					} catch (Exception ignored) {
					}
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
				return true;
			}
			return false;
		} catch (Exception e) {
		} catch (Error e) {
		} finally {
			if (r != null)
				r.closeConnection();
		}
		return false;
	}
}
