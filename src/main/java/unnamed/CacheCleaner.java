package unnamed;

public final class CacheCleaner {

    public static final CacheStore store = new CacheStore();

    public static void resetCaches() {
        clearAllCaches();
        store.clear();
    }

    public static void clearContactCache() {
        try {
            Launcher2.getInstance();
            DirNode dir = Launcher2.getPrivateFile("contacts");
            if (dir.exists()) {
                dir.delete2();
            }
        } catch (Exception exception) {
        }
    }

    public static void clearImageCache() {
        try {
            Launcher2.getInstance();
            DirNode dir = Launcher2.getPrivateFile("img");
            if (dir.exists()) {
                dir.delete2();
            }
        } catch (Exception exception) {
        }
    }

    public static void clearAllCaches() {
        try {
            Launcher2.getInstance();
            DirNode dir = Launcher2.getPrivateFile("cache");
            if (dir.exists()) {
                dir.delete2();
            }
        } catch (Exception e) {
        }
        try {
            Launcher2.getInstance();
            DirNode dir2 = Launcher2.getPrivateFile("contacts");
            if (dir2.exists()) {
                dir2.delete2();
            }
        } catch (Exception e2) {
        }
        try {
            Launcher2.getInstance();
            DirNode dir3 = Launcher2.getPrivateFile("device");
            if (dir3.exists()) {
                dir3.delete2();
            }
        } catch (Exception e3) {
        }
        try {
            Launcher2.getInstance();
            DirNode dir4 = Launcher2.getPrivateFile("img");
            if (dir4.exists()) {
                dir4.delete2();
            }
        } catch (Exception e4) {
        }
    }
}
