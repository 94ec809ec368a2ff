/* Stand-in for the Nokia UI API's com.nokia.mid.ui.KeyboardVisibilityListener, which MicroEmulator lacks. */
package com.nokia.mid.ui;

public interface KeyboardVisibilityListener {
    void showNotify(int keyboardCategory);

    void hideNotify(int keyboardCategory);
}
