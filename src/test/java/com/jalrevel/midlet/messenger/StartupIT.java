package com.jalrevel.midlet.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.field;

import java.io.File;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * J1 and the start: the MIDlet suite that the build makes runs in MicroEmulator's headless mode, shows the login
 * screen, the keys move the focus, and Exit saves the analytics store. Runs after the package phase (failsafe).
 */
public class StartupIT {
    /**
     * Key codes passed to DisplayAccess as they are; the assertions below rely on -2 moving the
     * focus down and -1 moving it up.
     */
    private static final int DOWN = -2;
    private static final int UP = -1;

    @Test
    public void startsIntoTheLoginScreenAndExitsCleanly() throws Exception {
        // Deleted first, so the file found after Exit can only come from this run.
        File analytics = new File(Phone.PRIVATE_DIR, "cache/analitics.sav");
        analytics.delete();
        Object login = Phone.startAtLogin();
        assertNotNull("the login screen did not come up", login);
        assertEquals("Email or phone", label(field(login, "emailInput")));
        assertEquals("Password", label(field(login, "passwordInput")));
        assertEquals("Continue", label(field(login, "loginButton")));
        assertEquals("Not on Facebook?", label(field(login, "registerLink")));
        assertEquals("Forgot password?", label(field(login, "helpLink")));

        DisplayAccess display = Phone.display();
        // The focus starts on Continue, not on the first field.
        assertEquals(field(login, "loginButton"), focused(login));
        press(display, DOWN);
        assertEquals(field(login, "registerLink"), focused(login));
        press(display, UP); // Continue stays disabled while the fields are empty, so the focus passes over it
        assertEquals(field(login, "passwordInput"), focused(login));
        press(display, UP);
        assertEquals(field(login, "emailInput"), focused(login));

        // The store is written off this thread, so the next line polls for the file instead of
        // checking it once.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        Phone.waitUntil("Exit saves the analytics store", analytics::isFile); // written by the record pool
    }

    private static String label(Object widget) throws Exception {
        // unnamed.View keeps its text in the normal overlay; other widgets keep it in labelView.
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
        // Gives the event thread time to handle the key before the focus is read.
        Thread.sleep(300);
    }
}
