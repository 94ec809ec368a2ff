/*
 * Deletes the app's private cache directories and empties the in-memory store; resetCaches does
 * the directory removal first, then clears the store. Each directory is looked up through
 * Launcher2 and deleted only if it exists, and every error is swallowed so no method here throws.
 */
package unnamed;

public final class CacheCleaner {

    /**
     * Shared in-memory cache, emptied by resetCaches.
     */
    public static final LruCache store = new LruCache();

    public static void resetCaches() {
        clearAllCaches();
        store.clear();
    }

    public static void clearContactCache() {
        try {
            Launcher2.getInstance();
            DirNode dir = Launcher2.getPrivateFile("contacts");
            if (dir.exists2()) {
                dir.delete2();
            }
        } catch (Exception exception) {
        }
    }

    public static void clearImageCache() {
        try {
            Launcher2.getInstance();
            DirNode dir = Launcher2.getPrivateFile("img");
            if (dir.exists2()) {
                dir.delete2();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Removes the cache, contacts, device and img directories in that order, each in its own try
     * block, so a failure on one still lets the later ones be attempted.
     */
    public static void clearAllCaches() {
        try {
            Launcher2.getInstance();
            DirNode dir = Launcher2.getPrivateFile("cache");
            if (dir.exists2()) {
                dir.delete2();
            }
        } catch (Exception e) {
        }
        try {
            Launcher2.getInstance();
            DirNode dir2 = Launcher2.getPrivateFile("contacts");
            if (dir2.exists2()) {
                dir2.delete2();
            }
        } catch (Exception e2) {
        }
        try {
            Launcher2.getInstance();
            DirNode dir3 = Launcher2.getPrivateFile("device");
            if (dir3.exists2()) {
                dir3.delete2();
            }
        } catch (Exception e3) {
        }
        try {
            Launcher2.getInstance();
            DirNode dir4 = Launcher2.getPrivateFile("img");
            if (dir4.exists2()) {
                dir4.delete2();
            }
        } catch (Exception e4) {
        }
    }
}
