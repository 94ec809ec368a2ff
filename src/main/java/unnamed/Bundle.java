package unnamed;

import java.util.Hashtable;

/**
 * The named values of a platform service response (file names, selected
 * files, transaction id, ...).
 */
public final class Bundle extends Hashtable {

	public final void put(String key, long value) {
		put(key, new Long(value));
	}
}
