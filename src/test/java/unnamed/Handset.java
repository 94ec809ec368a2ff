package unnamed;

import com.jalrevel.midlet.messenger.MessengerMidlet;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * What the app's singletons need in a plain JVM: MicroEmulator's device (for BaseMidlet's Commands and DisplayCanvas;
 * loaded as Headless.main does, no MIDlet started), the MIDlet object (it sets BaseMidlet.instance, read by Localizer),
 * what startApp and initialize set first, and a signed-in Alice.
 */
final class Handset {
    /**
     * The signed-in user; tests that write the ID out use 100001.
     */
    static final long ME = 100001L;
    private static boolean ready;

    static synchronized void start() throws Exception {
        // Many test classes call this in one JVM; the set-up runs once, and synchronized keeps two
        // callers from running it together.
        if (ready) {
            return;
        }
        // Set before the emulator and the MIDlet read them.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.locale", "en-US");
        Headless headless = new Headless();
        // The emulator is a private field of Headless, reached by reflection.
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        ((Common) emulator.get(headless)).initParams(new java.util.ArrayList<>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // Constructing it sets BaseMidlet.instance; the object itself is not kept.
        new MessengerMidlet();
        SpriteFactory.init(new AppImages());
        BaseMidlet.displayCanvas = DisplayCanvas.getInstance();
        SessionManager.getInstance().session.userLoggedInfo.setUserId(ME);
        SessionManager.getInstance().session.loggedUserLogin.setUid(ME);
        SessionManager.getInstance().session.loggedUserLogin.setAccessToken("alice-token");
        // Set last, so a start that throws is tried again on the next call.
        ready = true;
    }

    /** JSON written with single quotes. */
    static String json(String singleQuoted) {
        // Every single quote becomes a double quote, so a value cannot contain an apostrophe.
        return singleQuoted.replace('\'', '"');
    }

    /** The request parameters a task sends (NetworkTask.addHeaders). */
    @SuppressWarnings("unchecked")
    static Hashtable<String, String> params(NetworkTask task) {
        Hashtable<String, String> params = new Hashtable<>();
        task.addHeaders(params);
        return params;
    }
}
