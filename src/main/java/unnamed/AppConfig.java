/*
 * Holds app-wide settings as static fields; appVersion is read once, at class load, from the
 * MIDlet-Version application property with double quotes removed.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppConfig {

    public static String clientId = "YOUR_APP_ID";

    public static String appVersion;

    public static String appToken = "YOUR_APP_SECRET";

    public static String pageId = "YOUR_APP_ID";

    static {
        try {
            String version = ((MIDlet) BaseMidlet.getInstance()).getAppProperty("MIDlet-Version");
            appVersion = version;
            appVersion = BoundsUtil.replaceAll(appVersion, "\"", "");
        } catch (Exception exception) {
            // Any exception from the singleton, the property lookup or the quote removal leaves
            // the version as 3.0.0.
            appVersion = "3.0.0";
        }
    }
}
