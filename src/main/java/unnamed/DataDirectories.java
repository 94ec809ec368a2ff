package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Chooses and prepares the MB data directory.
 */
public final class DataDirectories {
	private static String collectionsDataPath = "file:///C:/predefjava/predefcollections/mb_data/";
	private static String gamesDataPath = "file:///C:/predefjava/predefappsgames/mb_data/";

	/**
	 * Prepares the collections data directory, or the games data
	 * directory if that fails.
	 * 
	 * @throws IllegalStateException when neither directory can be used
	 */
	public static final void ensureDataDirectory() {
	     if (!prepareDirectory(collectionsDataPath) && !prepareDirectory(gamesDataPath)) {
		            throw new IllegalStateException("Cannot start");
		     }
	}

	/**
	 * Finds or creates the folder and stores it as the base path.
	 * A newly created folder is hidden, or deleted again if it is not
	 * readable and writable.
	 * @return <code>true</code> if the folder can be used
	 */
	private static final boolean prepareDirectory(final String dataPath) {
		FileConnection fc = null;
		boolean ok = false;

		try {
			fc = (FileConnection) Connector.open(dataPath);
			ok = true;

			if (!fc.exists()) {
				fc.mkdir();
				ok = fc.canWrite() && fc.canRead();

				if (!ok) {
					fc.delete();
				} else {
					fc.setHidden(true);
				}
			}

			if (ok) {
				FileUtil.basePath = dataPath;
			}
		} catch (final Throwable e) {
			ok = false;
		} finally {
			FileUtil.closeConnection(fc);
		}

		return ok;
	}
}
