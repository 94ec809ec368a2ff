/*
 * Stand-in for Nokia S40's internal com.nokia.mid.ui.lcdui.LCDUIUtils, which MicroEmulator lacks. The emulated
 * MIDlet is always in the foreground, and the screen changes go to the Display.
 */
package com.nokia.mid.ui.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class LCDUIUtils {
    public static boolean isDisplayActive(Display display) {
        return display != null;
    }

    public static void setCurrent(Display display, Displayable displayable, String message) {
        display.setCurrent(displayable);
    }

    public static void setCurrentNoWaitForForeground(Display display, Displayable displayable) {
        display.setCurrent(displayable);
    }
}
