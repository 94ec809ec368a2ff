/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.VirtualKeyboard, which MicroEmulator lacks. The emulated phone
 * has no on-screen keyboard: it stays hidden, so its height is 0 and the listener is only kept.
 */
package com.nokia.mid.ui;

public class VirtualKeyboard {
    private static KeyboardVisibilityListener listener;

    public static int getHeight() {
        return 0;
    }

    public static void setVisibilityListener(KeyboardVisibilityListener visibilityListener) {
        listener = visibilityListener;
    }
}
