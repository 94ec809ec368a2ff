/* Stand-in for the Nokia UI API's com.nokia.mid.ui.TextEditorListener, which MicroEmulator lacks. */
package com.nokia.mid.ui;

public interface TextEditorListener {
    int ACTION_CONTENT_CHANGE = 0x1;
    int ACTION_CARET_MOVE = 0x2;

    void inputAction(TextEditor textEditor, int actions);
}
