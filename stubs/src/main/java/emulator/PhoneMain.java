/*
 * Starts MicroEmulator's window (org.microemu.app.Main) and ends the running MIDlet the way a phone's application
 * manager does: when the emulator is closed (File > Exit, or the window), the MIDlet's destroyApp(true) runs before
 * the JVM stops. MicroEmulator's own Exit only stops the JVM. The phone's language is -Dmicroedition.locale, which
 * MicroEmulator would otherwise answer with the desktop's language. HTTP answers of 400 and more keep their body
 * (HttpErrorBodies).
 */
package emulator;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public final class PhoneMain {
    public static void main(String[] args) {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                MIDletAccess access = MIDletBridge.getMIDletAccess();
                if (access != null) {
                    try {
                        access.destroyApp(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String locale = System.getProperty("microedition.locale");
        if (locale != null) {
            org.microemu.app.util.MIDletSystemProperties.setProperty("microedition.locale", locale);
        }
        HttpErrorBodies.install();
        org.microemu.app.Main.main(args);
    }
}
