package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * An entry of the file system ({@link DirNode} or {@link RegularFile}) whose
 * path is a {@code file:///} URL; the FileConnection is opened on first use.
 */
public abstract class FileEntry {
	protected String path;
	protected boolean readWrite;
	private FileConnection connection;

	public FileEntry(String path, boolean readWrite) {
		this.path = path;
		this.readWrite = readWrite;
	}

	public abstract boolean isDirectory();

	/** Releases what this entry holds; {@code true} also closes its connection. */
	public abstract void setWritable(boolean write);

	public final String getPath() {
		return this.path;
	}

	/**
	 * Returns the connection to this entry, opening it if needed, or
	 * {@code null} if it cannot be opened.
	 */
	public FileConnection getConnection() {
		if (this.connection == null) {
			try {
				this.connection = (FileConnection) Connector.open(this.path,
						this.readWrite ? Connector.READ_WRITE : Connector.READ);
			} catch (Exception e) {
				this.connection = null;
			}
		}
		return this.connection;
	}

	public final boolean exists2() {
		FileConnection fc = getConnection();
		return fc != null && fc.exists();
	}

	public final void closeConnection() {
		if (this.connection != null) {
			try {
				this.connection.close();
			} catch (IOException e) {
			}
			this.connection = null;
		}
	}

	/** Deletes this entry. */
	public void delete2() throws IOException {
		FileConnection fc = getConnection();
		if (fc == null) {
			throw new IOException(this.path);
		}
		if (fc.exists()) {
			fc.delete();
		}
		closeConnection();
	}

	/**
	 * Escapes a name returned by {@link FileConnection#list} so that it can be
	 * appended to a file URL: every byte of its UTF-8 form that is not an
	 * unreserved URL character or '/' is written as %XX.
	 */
	public static String normalizePath(String name) {
		byte[] bytes;
		try {
			bytes = name.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = name.getBytes();
		}
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
					|| (b >= '0' && b <= '9') || b == '-' || b == '_'
					|| b == '.' || b == '~' || b == '/') {
				sb.append((char) b);
			} else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(b >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0x0f));
			}
		}
		return sb.toString();
	}

	public static boolean containsIgnoreCase(String[] values, String value) {
		if (values == null || value == null) {
			return false;
		}
		for (int i = 0; i < values.length; i++) {
			if (value.equalsIgnoreCase(values[i])) {
				return true;
			}
		}
		return false;
	}
}
