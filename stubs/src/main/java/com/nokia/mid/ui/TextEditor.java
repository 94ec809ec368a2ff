/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.TextEditor (a platform text field drawn over a Canvas), which
 * MicroEmulator lacks. It holds the editor's content, caret, font, colour, place, size, focus and listener.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Font;

public class TextEditor {
    private String content;
    private final int maxSize;
    private final int constraints;
    private Object parent;
    private boolean multiline;
    private boolean touchEnabled;
    private TextEditorListener listener;
    private Font font = Font.getDefaultFont();
    private int foregroundColor;
    private boolean visible;
    private boolean focused;
    private int caret;
    private int x;
    private int y;
    private int width;
    private int height;

    protected TextEditor(String text, int maxSize, int constraints, int width, int height) {
        this.maxSize = maxSize;
        this.constraints = constraints;
        this.width = width;
        this.height = height;
        setContent(text);
    }

    public static TextEditor createTextEditor(String text, int maxSize, int constraints, int width, int height) {
        return new TextEditor(text, maxSize, constraints, width, height);
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setForegroundColor(int color) {
        this.foregroundColor = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String text) {
        String value = text == null ? "" : text;
        if (value.length() > maxSize) {
            throw new IllegalArgumentException("text longer than " + maxSize);
        }
        content = value;
        caret = value.length();
    }

    public void setCaret(int index) {
        if (index < 0 || index > content.length()) {
            throw new StringIndexOutOfBoundsException(index);
        }
        caret = index;
    }

    public int getCaretPosition() {
        return caret;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getPositionX() {
        return x;
    }

    public int getPositionY() {
        return y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
