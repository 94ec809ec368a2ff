package com.jalrevel.midlet.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * J1 and the start: the MIDlet suite that the build makes runs in MicroEmulator's headless mode, shows the login
 * screen, the keys move the focus, and Exit saves the analytics store. Runs after the package phase (failsafe).
 */
public class StartupIT {
    private static final int DOWN = -2;
    private static final int UP = -1;

    @Test
    public void startsIntoTheLoginScreenAndExitsCleanly() throws Exception {
        File privateDir = new File(System.getProperty("user.home"), ".microemulator/filesystem/c:/private");
        assertTrue(privateDir.isDirectory() || privateDir.mkdirs());
        File analytics = new File(privateDir, "cache/analitics.sav");
        analytics.delete();
        final String[] args = {"--resizableDevice", "240", "400", "--impl", "org.microemu.cldc.file.FileSystem",
                "--appclasspath", "target/Messenger.jar", "--propertiesjad", "target/Messenger.jad",
                "com.jalrevel.midlet.messenger.MessengerMidlet"};
        new Thread(() -> org.microemu.app.Headless.main(args)).start();

        Object login = null;
        for (int i = 0; i < 150 && login == null; i++) {
            Thread.sleep(200);
            login = loginScreen();
        }
        assertNotNull("the login screen did not come up", login);
        assertEquals("Email or phone", label(field(login, "emailInput")));
        assertEquals("Password", label(field(login, "passwordInput")));
        assertEquals("Continue", label(field(login, "loginButton")));
        assertEquals("Not on Facebook?", label(field(login, "registerLink")));
        assertEquals("Forgot password?", label(field(login, "helpLink")));

        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        assertEquals(field(login, "loginButton"), focused(login));
        press(display, DOWN);
        assertEquals(field(login, "registerLink"), focused(login));
        press(display, UP); // Continue stays disabled while the fields are empty, so the focus passes over it
        assertEquals(field(login, "passwordInput"), focused(login));
        press(display, UP);
        assertEquals(field(login, "emailInput"), focused(login));

        MIDletBridge.getMIDletAccess().destroyApp(true);
        assertTrue("Exit saves the analytics store", analytics.isFile());
    }

    /** The form the screen stack shows: DisplayCanvas, then each Node's main screen, then the ItemStrip's page. */
    private static Object loginScreen() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        Object screen = access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
        if (screen == null || !screen.getClass().getName().equals("unnamed.DisplayCanvas")) {
            return null;
        }
        screen = field(screen, "currentScreen");
        while (screen != null && !screen.getClass().getName().equals("unnamed.ForgotLoginScreen")) {
            Object next = fieldOrNull(screen, "mainScreen");
            if (next == null) {
                next = fieldOrNull(screen, "form");
            }
            if (next == null && fieldOrNull(screen, "items") != null) {
                next = ((Object[]) field(screen, "items"))[(Integer) field(screen, "selected")];
            }
            screen = next;
        }
        return screen;
    }

    private static String label(Object widget) throws Exception {
        Object text = widget.getClass().getName().equals("unnamed.View")
                ? call(widget, "getNormalOverlay") : field(widget, "labelView");
        return (String) call(text, "getText");
    }

    private static Object focused(Object container) throws Exception {
        return call(field(container, "focusManager"), "getFocusedItem");
    }

    private static void press(DisplayAccess display, int key) throws InterruptedException {
        display.keyPressed(key);
        display.keyReleased(key);
        Thread.sleep(300);
    }

    private static Object call(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 0) {
                    m.setAccessible(true);
                    return m.invoke(target);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object fieldOrNull(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }
}
