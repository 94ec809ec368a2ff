/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.TextEditor (a platform text field drawn over a Canvas), which
 * MicroEmulator lacks. It holds the editor's content, caret, font, colour, place, size, focus and listener. The
 * emulator cannot draw a platform field over the Canvas, so when the field gets the input focus the text is edited
 * in a full-screen MIDP TextBox (the emulated phone's input screen); OK puts the text in, Back leaves it as it was,
 * and both return to the Canvas; in it Ctrl+A then BackSpace or Delete empties the text, as in a desktop field.
 * The listener hears of the change as from the real editor. As the phone's editor does, a visible editor draws its
 * text over the Canvas at its place, each time the emulator's display has been painted.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

public class TextEditor {
    private static final Command OK = new Command("OK", Command.OK, 1);
    private static final Command BACK = new Command("Back", Command.BACK, 1);
    /** The visible editors, drawn over their Canvas after the emulator has painted it. */
    private static final Vector shown = new Vector();
    private static boolean overDisplay;
    /** The input box shown, and whether Ctrl+A was the last key pressed in it. */
    private static TextBox editing;
    private static boolean allSelected;
    private static boolean selectAllHooked;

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
        if (!visible) {
            shown.removeElement(this);
        } else if (!shown.contains(this)) {
            shown.addElement(this);
            drawOverDisplay();
        }
    }

    /**
     * Hooks the editors' drawing to the emulator's display, which tells its listener when it has been painted. The
     * emulator's classes are those of the loader that holds lcdui (the MIDlet's loader has copies without state).
     */
    private static synchronized void drawOverDisplay() {
        if (overDisplay) {
            return;
        }
        try {
            ClassLoader emulator = Displayable.class.getClassLoader();
            Object device = Class.forName("org.microemu.device.DeviceFactory", true, emulator)
                    .getMethod("getDevice").invoke(null);
            Object display = device.getClass().getMethod("getDeviceDisplay").invoke(device);
            Field context = display.getClass().getDeclaredField("context");
            context.setAccessible(true);
            Object component = Class.forName("org.microemu.EmulatorContext", true, emulator)
                    .getMethod("getDisplayComponent").invoke(context.get(display));
            Class listener = Class.forName("org.microemu.app.ui.DisplayRepaintListener", true, emulator);
            Object drawer = Proxy.newProxyInstance(emulator, new Class[] {listener}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("repaintInvoked")) {
                        Graphics g = ((Image) args[0]).getGraphics();
                        Object[] editors = new Object[shown.size()];
                        shown.copyInto(editors);
                        for (int i = 0; i < editors.length; i++) {
                            ((TextEditor) editors[i]).draw(g);
                        }
                    }
                    return null;
                }
            });
            Class.forName("org.microemu.DisplayComponent", true, emulator)
                    .getMethod("addDisplayRepaintListener", listener).invoke(component, drawer);
            overDisplay = true;
        } catch (Exception e) {
            System.err.println("the text editors cannot draw over the display: " + e);
        }
    }

    /** Draws the text in the editor's place, masked for a password; a text wider than the field shows its end. */
    private void draw(Graphics g) {
        if (!(parent instanceof Displayable) || !((Displayable) parent).isShown()) {
            return;
        }
        String text = content;
        if ((constraints & TextField.PASSWORD) != 0) {
            text = new String(new char[content.length()]).replace('\0', '*');
        }
        g.setClip(x, y, width, height);
        g.setFont(font);
        g.setColor(foregroundColor);
        g.drawString(text, x + Math.min(0, width - font.stringWidth(text)), y, Graphics.TOP | Graphics.LEFT);
    }

    public void setFocus(boolean focused) {
        boolean gained = focused && !this.focused;
        this.focused = focused;
        if (gained && visible && parent instanceof Displayable) {
            edit((Displayable) parent);
        }
    }

    private void edit(final Displayable canvas) {
        final Display display = displayOf(canvas);
        final TextBox box = new TextBox("", content, maxSize, constraints);
        box.addCommand(OK);
        box.addCommand(BACK);
        box.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                focused = false;
                display.setCurrent(canvas);
                if (command == OK && !box.getString().equals(content)) {
                    setContent(box.getString());
                    if (listener != null) {
                        listener.inputAction(TextEditor.this,
                                TextEditorListener.ACTION_CONTENT_CHANGE | TextEditorListener.ACTION_CARET_MOVE);
                    }
                }
            }
        });
        editing = box;
        selectAllKeys();
        display.setCurrent(box);
    }

    /** Ctrl+A selects the input box's whole text (the emulator's box has no selection), so that one key deletes it. */
    private static synchronized void selectAllKeys() {
        if (selectAllHooked || java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        selectAllHooked = true;
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
                new java.awt.KeyEventDispatcher() {
                    public boolean dispatchKeyEvent(java.awt.event.KeyEvent e) {
                        if (e.getID() != java.awt.event.KeyEvent.KEY_PRESSED || !editing.isShown()) {
                            return false;
                        }
                        int key = e.getKeyCode();
                        boolean selectAll = key == java.awt.event.KeyEvent.VK_A && e.isControlDown();
                        boolean clear = allSelected && (key == java.awt.event.KeyEvent.VK_BACK_SPACE
                                || key == java.awt.event.KeyEvent.VK_DELETE);
                        if (key != java.awt.event.KeyEvent.VK_CONTROL) {
                            allSelected = selectAll;
                        }
                        if (clear) {
                            editing.setString("");
                        }
                        return selectAll || clear;
                    }
                });
    }

    /**
     * The Display that shows the Canvas. Display.getDisplay needs the MIDlet object, which a stand-in does not hold;
     * MicroEmulator keeps the Display of a shown Displayable in its field currentDisplay.
     */
    private static Display displayOf(Displayable canvas) {
        try {
            Field field = Displayable.class.getDeclaredField("currentDisplay");
            field.setAccessible(true);
            return (Display) field.get(canvas);
        } catch (Exception e) {
            throw new IllegalStateException("the editor's Canvas is not shown: " + e);
        }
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
