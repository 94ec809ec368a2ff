/*
 * Gathers device-level helpers: a shared instance, a cached request id, URL opening, a private
 * storage folder, device and SIM properties, platform name and version, and starting the picture
 * picker. open may route the URL through a confirm dialog, whose UrlOpenCallback comes back
 * through the package-level openUrl. requestFile wraps the caller's callback twice, so the caller
 * ends up with a scaled file name or null. Most lookups swallow exceptions and return null, an
 * empty string or a fallback value instead of throwing.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

public final class Launcher2 {
    /**
     * Created lazily by getInstance and then reused.
     */
    private static Launcher2 instance = null;
    /**
     * Once set to a non-empty value, the id stays fixed for this instance.
     */
    private String requestId;

    /**
     * The offset only counts on the first call. For example, a clock of 1000 ms and an offset of 5
     * give "1005", which is URL-encoded, stored, and returned again on later calls whatever offset
     * they pass.
     */
    public final String buildRequestId(long offset) {
        if (this.requestId != null && this.requestId.length() > 0) {
            return this.requestId;
        } else {
            this.requestId = (new StringBuffer()).append(System.currentTimeMillis() + offset).toString();
            UrlEncoder encoder = new UrlEncoder();
            this.requestId = encoder.encode(this.requestId, "UTF-8");
            return this.requestId;
        }
    }

    public static Launcher2 getInstance() {
        if (instance == null) {
            instance = new Launcher2();
        }

        return instance;
    }

    private static void openUrlInternal(String url) {
        try {
            String link = url;
            if (url.startsWith("www.") || link.startsWith("WWW.")) {
                link = (new StringBuffer("http://")).append(link).toString();
            }

            BaseMidlet.openUrl(link);
        } catch (ConnectionNotFoundException e) {
            // The error message uses the URL as the caller gave it, without the added scheme.
            String message = Localizer.getFormattedString((short) -43, url);
            BoundsUtil.showMessage(message, null);
        }

    }

    /**
     * Always returns "Legacy_010".
     */
    public static String getClientName() {
        String prefix = (new StringBuffer()).append("").append("Legacy_").toString();
        String postfix = "Messenger_010";
        // Keeps only the trailing "010" of the postfix
        return (new StringBuffer()).append(prefix).append(postfix.substring(10)).toString();
    }

    /**
     * When location is off in settings and RuleRewriter is enabled, the URL opens only after the
     * user answers the dialog built from localized strings 148 and 149. Otherwise it opens at
     * once.
     */
    public final void open(String url) {
        UrlOpenCallback callback = new UrlOpenCallback(this, url);
        if (!SessionManager.getInstance().session.settingsModel.locationEnabled && RuleRewriter.getInstance().isEnabled()) {
            BoundsUtil.showConfirmDialog(Localizer.getString((short) 148), Localizer.getString((short) 149), callback);
        } else {
            openUrlInternal(url);
        }

    }

    /**
     * Builds the named entry under the platform's private directory and creates it if missing. One
     * trailing slash is dropped before joining, so "/priv/" and "img" give "/priv/img". Any
     * failure, such as an absent property, returns a node for the raw private directory instead.
     */
    public static DirNode getPrivateFile(String name) {
        DirNode file;
        try {
            String property = System.getProperty("fileconn.dir.private");
            String dir = property;
            if (property.charAt(property.length() - 1) == '/') {
                dir = dir.substring(0, dir.length() - 1);
            }

            if (!(file = new DirNode((new StringBuffer()).append(dir).append("/").append(name).toString(), true)).exists2()) {
                file.mkdirs();
            }

            // Falls back to the private directory itself when the entry is not writable
            if (!file.getConnection().canWrite()) {
                file = new DirNode(dir, true);
            }
        } catch (Exception e) {
            String property = System.getProperty("fileconn.dir.private");
            file = new DirNode(property, true);
        }

        return file;
    }

    /**
     * Key 10 reads the IMEI; other keys read SIM network values. Keys outside 0 to 10, or any
     * lookup error, give null.
     */
    public final String getDeviceProperty(byte key) {
        String value = null;
        if (key == 10) {
            try {
                value = System.getProperty("IMEI");
            } catch (Exception ignored) {
            }

            // A missing or empty "IMEI" property falls through to the platform-specific one, whose
            // value, possibly null, is returned as is.
            if (value != null && !value.equals("")) {
                return value;
            } else {
                try {
                    value = System.getProperty("com.nokia.mid.imei");
                } catch (Exception ignored) {
                }

                return value;
            }
        } else {
            int slots;
            // Zero slots, including a missing or non-numeric slot property, means the single-SIM
            // properties are read.
            if ((slots = getSimSlotCount()) == 0) {
                try {
                    // Keys pair up (0 and 5, 1 and 6, 2 and 7, 3 and 8, 4 and 9), and both keys of
                    // a pair read the same value. Network and mnc strings are split after three
                    // characters, so "ABCDE" gives "ABC" for the first key and "DE" for the
                    // second. A shorter string throws and leaves null.
                    switch (key) {
                        case 0:
                        case 5:
                            value = System.getProperty("com.nokia.mid.networkID").substring(0, 3);
                            break;
                        case 1:
                        case 6:
                            value = System.getProperty("com.nokia.mid.networkID").substring(3);
                            break;
                        case 2:
                        case 7:
                            value = System.getProperty("com.nokia.mid.mnc").substring(0, 3);
                            break;
                        case 3:
                        case 8:
                            value = System.getProperty("com.nokia.mid.mnc").substring(3);
                            break;
                        case 4:
                        case 9:
                            value = System.getProperty("com.nokia.mid.msisdn");
                            break;
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    getSimSlotCount();
                    getSimSlotCount();
                    // On multi-SIM devices every key reads SIM 1, with 1 appended to the property
                    // name, e.g. "com.nokia.multisim.mnc.sim1", using the same three-character
                    // split.
                    switch (key) {
                        case 0:
                            value = getSimProperty("com.nokia.multisim.networkID.sim", 1, slots).substring(0, 3);
                            break;
                        case 1:
                            value = getSimProperty("com.nokia.multisim.networkID.sim", 1, slots).substring(3);
                            break;
                        case 2:
                            value = getSimProperty("com.nokia.multisim.mnc.sim", 1, slots).substring(0, 3);
                            break;
                        case 3:
                            value = getSimProperty("com.nokia.multisim.mnc.sim", 1, slots).substring(3);
                            break;
                        case 4:
                            value = getSimProperty("com.nokia.multisim.msisdn.sim", 1, slots);
                            break;
                        case 5:
                            value = getSimProperty("com.nokia.multisim.networkID.sim", 1, slots).substring(0, 3);
                            break;
                        case 6:
                            value = getSimProperty("com.nokia.multisim.networkID.sim", 1, slots).substring(3);
                            break;
                        case 7:
                            value = getSimProperty("com.nokia.multisim.mnc.sim", 1, slots).substring(0, 3);
                            break;
                        case 8:
                            value = getSimProperty("com.nokia.multisim.mnc.sim", 1, slots).substring(3);
                            break;
                        case 9:
                            value = getSimProperty("com.nokia.multisim.msisdn.sim", 1, slots);
                    }
                } catch (Exception ignored) {
                }
            }

            return value;
        }
    }

    /**
     * Returns 0 when the property is absent or not a number.
     */
    private static int getSimSlotCount() {
        int count = 0;

        try {
            count = Integer.parseInt(System.getProperty("com.nokia.multisim.slots"));
        } catch (Exception ignored) {
        }

        return count;
    }

    /**
     * For sim 0, tries slots 1 to slots in order and returns the first non-null value. Any other
     * sim reads the property name with that number appended.
     */
    private String getSimProperty(String name, int sim, int slots) {
        if (sim == 0) {
            for (int i = 1; i <= slots; ++i) {
                String value;
                if ((value = this.getSimProperty(name, i, slots)) != null) {
                    return value;
                }
            }

            return null;
        } else {
            return System.getProperty((new StringBuffer()).append(name).append(sim).toString());
        }
    }

    /**
     * Walks down from the root panel through getMainScreen while it yields a Node, then dispatches
     * to the deepest one as a ViewSwitcher. The caller hears the scaled file name through
     * FileSelectCallback or null through NullResultCallback. It also gets null here if the walk or
     * dispatch throws, for instance with no root panel or a node that is not a ViewSwitcher.
     */
    public final void requestFile(Callback callback) {
        FileSelectCallback fileCallback = new FileSelectCallback(this, callback);
        NullResultCallback nullCallback = new NullResultCallback(callback);
        try {
            Node node = BaseMidlet.displayCanvas.getRootPanel();
            Node target;
            while (true) {
                if (node != null) {
                    if (node.getMainScreen() instanceof Node) {
                        node = (Node) node.getMainScreen();
                        continue;
                    }

                    target = node;
                    break;
                }

                target = null;
                break;
            }

            ((ViewSwitcher) target).dispatch(null, fileCallback, null, null, nullCallback, null, null, false, (byte) 0, (byte) 0);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    /**
     * Returns the platform string up to its first "/", so "Abc/1.2/x" gives "Abc". A string with
     * no slash, or one starting with a slash, comes back whole; a missing property gives "".
     */
    public static String getPlatformName() {
        String platform;
        if ((platform = System.getProperty("microedition.platform")) != null) {

            if (platform.indexOf("/") > 0) {
                return platform.substring(0, platform.indexOf("/"));
            }

            return platform;
        }

        return "";
    }

    /**
     * Returns the text between the first and second "/", so "Abc/1.2/x" and "Abc/1.2" both give
     * "1.2". With no slash after the first character, it returns "".
     */
    public static Object getPlatformVersion() {
        String platform;
        if ((platform = System.getProperty("microedition.platform")) != null && platform.indexOf("/") > 0) {
            String version;
            if ((version = platform.substring(platform.indexOf("/") + 1)).indexOf("/") > 0) {
                version = version.substring(0, version.indexOf("/"));
            }

            return version;
        }

        return "";
    }

    /**
     * Lets UrlOpenCallback reach the private opener once the dialog is answered.
     */
    static void openUrl(String url) {
        openUrlInternal(url);
    }

}
