package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The app's static helpers: layout, graphics, scaling, fonts, soft-key commands, dialogs and screen lookup.
 * Files call this holder BoundsUtil or ApiConfig (the obfuscator's one "misc statics" class, renamed file by file).
 */
public class BoundsUtil {

    // ------------------------------------------------------------------------------------------------
    // Layout on Positioned (getDepth()=x, getIndex()=y, setCapacity=setX, remove=setY).
    // Coordinates are absolute; "the screen" is BaseMidlet.displayCanvas.
    // ------------------------------------------------------------------------------------------------

    /** Puts {@code item} {@code gap} pixels under {@code ref}: {@code item.y = ref.y + ref.h + gap}. */
    public static void placeBelow(Positioned item, Positioned ref, int gap) {
        item.remove(ref.getIndex() + ref.getHeight2() + gap);
    }

    /** Puts {@code item} right next to {@code ref}: {@code item.x = ref.x + ref.w}. */
    public static void placeRight(Positioned item, Positioned ref) {
        item.setCapacity(ref.getDepth() + ref.getWidth2());
    }

    /** Puts {@code item} {@code gap} pixels above the bottom edge of the screen. */
    public static void placeBottom(Positioned item, int gap) {
        item.remove(BaseMidlet.displayCanvas.getHeight() - item.getHeight2() - gap);
    }

    /** Centres {@code item} horizontally on the screen; only x changes. */
    public static void centerHorizontally(Positioned item) {
        item.setCapacity(BaseMidlet.displayCanvas.getWidth() - item.getWidth2() >> 1);
    }

    /** Sets x so that the horizontal centre of {@code item} is at {@code centerX}. */
    public static void setCenterX(Positioned item, int centerX) {
        item.setCapacity(centerX - (item.getWidth2() >> 1));
    }

    /** Sets y so that the vertical centre of {@code item} is at {@code centerY}. */
    public static void centerVertically(Positioned item, int centerY) {
        item.remove(centerY - (item.getHeight2() >> 1));
    }

    /** Centres {@code child} horizontally inside {@code parent}; only x changes. */
    public static void centerHorizontallyIn(Positioned child, Positioned parent) {
        child.setCapacity(parent.getDepth() + (parent.getWidth2() - child.getWidth2() >> 1));
    }

    /** Centres {@code child} vertically inside {@code parent}; only y changes. */
    public static void centerVerticallyIn(Positioned child, Positioned parent) {
        child.remove(parent.getIndex() + (parent.getHeight2() - child.getHeight2() >> 1));
    }

    /** Whether the point lies inside {@code area}; false when there is no area. */
    public static boolean containsPoint(Positioned area, int x, int y) {
        if (area == null) {
            return false;
        }
        int left = area.getDepth();
        int top = area.getIndex();
        return x >= left && x < left + area.getWidth2() && y >= top && y < top + area.getHeight2();
    }

    // ------------------------------------------------------------------------------------------------
    // Graphics
    // ------------------------------------------------------------------------------------------------

    /** scaleImage mode bit: keep the aspect ratio (without it the image is stretched to the box). */
    private static final int SCALE_KEEP_RATIO = 0x01;
    /** scaleImage mode bit: with the ratio kept, fill the whole box and cut off what overflows (centred). */
    private static final int SCALE_CROP = 0x04;
    /** scaleImage mode bit: with the ratio kept, also enlarge images smaller than the box. */
    private static final int SCALE_ENLARGE = 0x08;
    /** scaleImage mode bit: keep the alpha channel of the pixels. */
    private static final int SCALE_ALPHA = 0x10;

    /** Sets the clip of {@code g} to the bounds of {@code area} (replacing the clip, so it also restores a saved one). */
    public static void applyClip(Graphics g, Positioned area) {
        g.setClip(area.getDepth(), area.getIndex(), area.getWidth2(), area.getHeight2());
    }

    /** Draws the part {@code src} of {@code image} with its top left corner at (x, y). */
    public static void drawPart(Graphics g, Image image, Positioned src, int x, int y) {
        g.drawRegion(image, src.getDepth(), src.getIndex(), src.getWidth2(), src.getHeight2(), Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    /** Repeats {@code tile} from (x, y) to the right until {@code width} pixels are covered. */
    public static void drawRepeated(Graphics g, Image tile, int x, int y, int width) {
        int tileWidth = tile.getWidth();
        for (int offset = 0; offset < width; offset += tileWidth) {
            int part = Math.min(tileWidth, width - offset);
            if (part == tileWidth) {
                g.drawImage(tile, x + offset, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(tile, 0, 0, part, tile.getHeight(), Sprite.TRANS_NONE, x + offset, y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** Sets {@code length} entries of {@code data} from {@code offset} on to {@code value}. */
    public static void fill(int value, int[] data, int offset, int length) {
        for (int end = offset + length; offset < end; offset++) {
            data[offset] = value;
        }
    }

    /**
     * Scales {@code src} for a box of {@code width} x {@code height}, as {@code mode} says (the SCALE_* bits; the
     * image modes of RemoteImageModel). Without SCALE_KEEP_RATIO the image is stretched to the box. With it the image
     * fits in the box, or with SCALE_CROP fills it and the overflow is cut off around the centre; it is only enlarged
     * with SCALE_ENLARGE. Returns {@code src} itself when nothing changes.
     */
    public static Image scaleImage(Image src, int width, int height, int mode) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int scaledWidth;
        int scaledHeight;
        if ((mode & SCALE_KEEP_RATIO) == 0) {
            scaledWidth = width;
            scaledHeight = height;
        } else {
            boolean crop = (mode & SCALE_CROP) != 0;
            // true when the width limits the scale factor of a fitting image
            boolean widthBound = (long) width * srcHeight <= (long) height * srcWidth;
            if (widthBound != crop) {
                scaledWidth = width;
                scaledHeight = Math.max(1, srcHeight * width / srcWidth);
            } else {
                scaledHeight = height;
                scaledWidth = Math.max(1, srcWidth * height / srcHeight);
            }
            if ((mode & SCALE_ENLARGE) == 0 && (scaledWidth > srcWidth || scaledHeight > srcHeight)) {
                scaledWidth = srcWidth;
                scaledHeight = srcHeight;
            }
        }
        int outWidth = Math.min(scaledWidth, width);
        int outHeight = Math.min(scaledHeight, height);
        if (scaledWidth == srcWidth && scaledHeight == srcHeight && outWidth == srcWidth && outHeight == srcHeight) {
            return src;
        }
        int left = scaledWidth - outWidth >> 1;
        int top = scaledHeight - outHeight >> 1;
        int[] row = new int[srcWidth];
        int[] pixels = new int[outWidth * outHeight];
        int loadedRow = -1;
        for (int y = 0; y < outHeight; y++) {
            int srcY = (y + top) * srcHeight / scaledHeight;
            if (srcY != loadedRow) {
                src.getRGB(row, 0, srcWidth, 0, srcY, srcWidth, 1);
                loadedRow = srcY;
            }
            int base = y * outWidth;
            for (int x = 0; x < outWidth; x++) {
                pixels[base + x] = row[(x + left) * srcWidth / scaledWidth];
            }
        }
        return Image.createRGBImage(pixels, outWidth, outHeight, (mode & SCALE_ALPHA) != 0);
    }

    // ------------------------------------------------------------------------------------------------
    // Scaling. The layout was designed for a 240 x 400 screen. These run in static initialisers
    // (Metrics, UiStyles, Model, ItemStrip, ...), so they read nothing but the canvas, and use the design
    // size while there is no canvas yet.
    // ------------------------------------------------------------------------------------------------

    private static final int DESIGN_WIDTH = 240;
    private static final int DESIGN_HEIGHT = 400;

    private static int screenWidth() {
        return BaseMidlet.displayCanvas != null ? BaseMidlet.displayCanvas.getWidth() : DESIGN_WIDTH;
    }

    private static int screenHeight() {
        return BaseMidlet.displayCanvas != null ? BaseMidlet.displayCanvas.getHeight() : DESIGN_HEIGHT;
    }

    /** A horizontal size in design pixels, in pixels of this screen. */
    public static int scaleWidth(int designPixels) {
        return designPixels * screenWidth() / DESIGN_WIDTH;
    }

    /** A vertical size in design pixels, in pixels of this screen. */
    public static int scaleHeight(int designPixels) {
        return designPixels * screenHeight() / DESIGN_HEIGHT;
    }

    /** A size in design pixels (drag thresholds, paddings), rounded to whole pixels of this screen. */
    public static int toPixels(float designPixels) {
        return (int) (designPixels * screenWidth() / DESIGN_WIDTH + 0.5F);
    }

    // ------------------------------------------------------------------------------------------------
    // Fonts. Set once by MessengerMidlet.initialize(), before any screen is built.
    // ------------------------------------------------------------------------------------------------

    public static CachedFont colorSilver;
    public static CachedFont colorDark;
    public static CachedFont fontBold;
    public static CachedFont colorWhite2;
    public static CachedFont colorWhite;
    public static CachedFont colorBlue;
    public static CachedFont colorGray;
    public static CachedFont colorLightGray;
    public static CachedFont colorDefaultText;
    public static CachedFont colorDefaultBg;
    public static CachedFont colorSecondary;
    public static CachedFont colorPrimary;
    public static CachedFont colorTertiary;
    public static CachedFont colorQuaternary;

    /**
     * A new font for the heading of a login or registration form: dark, bold, medium size. Forms take it when they
     * are shown and drop it when they are hidden.
     */
    public static TextFont createHeaderFont() {
        return CachedFont.of(0xFF333333, (short) 1, (short) 1);
    }

    // ------------------------------------------------------------------------------------------------
    // Dialogs: an AlertModel shown over the current screen. Alert types (MainScreen.createWidget):
    // 11 = one key (close), 13 = two keys; the left key reports priority 1 (yes), the right one 3.
    // ------------------------------------------------------------------------------------------------

    private static final byte ALERT_MESSAGE = 11;
    private static final byte ALERT_CONFIRM = 13;
    /** String id of "Error". */
    private static final short STR_ERROR_TITLE = 129;
    /** String id of "Something went wrong. Please try again." */
    private static final short STR_GENERIC_ERROR = 9;

    private static final Object BUSY_MARKER = new Object();
    private static boolean busy;

    private static void showAlert(String title, String text, byte type, Callback callback) {
        BaseMidlet.displayCanvas.pushMenuContent(new AlertModel(title, text, type, callback));
    }

    /** Shows {@code text} with a close key; {@code onClose} (may be null) hears when it is closed. */
    public static void showMessage(String text, Callback onClose) {
        showAlert("", text, ALERT_MESSAGE, onClose);
    }

    /** Shows the localized string {@code stringId} with a close key. */
    public static void showMessage(short stringId) {
        showMessage(Localizer.getString(stringId), null);
    }

    /** Shows {@code text} under the title "Error", with a close key. */
    public static void showErrorMessage(String text, Callback onClose) {
        String title;
        try {
            title = Localizer.getString(STR_ERROR_TITLE);
        } catch (RuntimeException e) {
            // the strings may not be loaded yet when start-up fails
            title = "Error";
        }
        showAlert(title, text, ALERT_MESSAGE, onClose);
    }

    /** Reports an unexpected error: the exception itself when debug messages are on, otherwise a generic text. */
    public static void showError(Throwable error) {
        String text = null;
        if (DebugFlags.showDebugErrors) {
            text = String.valueOf(error);
        } else {
            try {
                text = Localizer.getString(STR_GENERIC_ERROR);
            } catch (RuntimeException e) {
                text = String.valueOf(error);
            }
        }
        showErrorMessage(text, null);
    }

    /** Asks a yes/no question; {@code onResult} gets setPriority(1) for yes. */
    public static void showConfirm(String question, Callback onResult) {
        showConfirmDialog("", question, onResult);
    }

    /** Asks a yes/no question under a title; {@code onResult} gets setPriority(1) for yes. */
    public static void showConfirmDialog(String title, String question, Callback onResult) {
        showAlert(title, question, ALERT_CONFIRM, onResult);
    }

    /** Shows the busy overlay on the first call and removes it on the next (calls come in pairs). */
    public static void toggleBusy() {
        busy = !busy;
        if (busy) {
            BaseMidlet.displayCanvas.addMenuEntry(BUSY_MARKER);
        } else {
            BaseMidlet.displayCanvas.removeMenuEntry(BUSY_MARKER);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Screen lookup on the navigation tree: the root node (DisplayCanvas.getRootPanel()) and, through
    // getMainScreen(), the node or screen it currently shows.
    // ------------------------------------------------------------------------------------------------

    /** The node on the current navigation path that is an instance of {@code type}, or null. */
    public static Node findScreen(Class type) {
        Entity entity = BaseMidlet.displayCanvas.getRootPanel();
        while (entity instanceof Node) {
            if (type.isInstance(entity)) {
                return (Node) entity;
            }
            entity = ((Node) entity).getMainScreen();
        }
        return null;
    }

    /** The screen shown at the end of the navigation path, or null when that is not a Container. */
    public static Container getCurrentScreen() {
        Entity entity = BaseMidlet.displayCanvas.getRootPanel();
        while (entity instanceof Node) {
            entity = ((Node) entity).getMainScreen();
        }
        return entity instanceof Container ? (Container) entity : null;
    }

    // ------------------------------------------------------------------------------------------------
    // Strings
    // ------------------------------------------------------------------------------------------------

    /** {@code text} with every {@code find} replaced by {@code replacement}; unchanged when there is nothing to find. */
    public static String replaceAll(String text, String find, String replacement) {
        if (text == null || find == null || find.length() == 0) {
            return text;
        }
        int found = text.indexOf(find);
        if (found < 0) {
            return text;
        }
        StringBuffer result = new StringBuffer(text.length());
        int start = 0;
        do {
            result.append(text.substring(start, found)).append(replacement);
            start = found + find.length();
            found = text.indexOf(find, start);
        } while (found >= 0);
        return result.append(text.substring(start)).toString();
    }

    /** A readable form of {@code c} for debug output: the character and its code, e.g. {@code 'a'(0x61)}. */
    public static String describeChar(char c) {
        return new StringBuffer().append('\'').append(c).append("'(0x").append(Integer.toHexString(c)).append(')')
                .toString();
    }

    // ---- soft-key and menu commands (Part) and soft-key sets (Recorder) ----

    /** The Back command, for the right soft key; the phone's back key fires it too (priority 101). */
    public static Part createBackCommand(Callback listener) {
        return new Part(SpriteFactory.getTexture((short) 17), Part.PRIORITY_BACK, listener);
    }

    /** The OK command, for the left soft key. */
    public static Part createOkCommand(Callback listener) {
        return createLabeledCommand(Localizer.getString((short) -22), listener);
    }

    /** A menu command labelled with string labelId; the id is its priority, so menus list commands by id. */
    public static Part createCommand(short labelId, Callback listener) {
        return new Part(Localizer.getString(labelId), labelId, listener);
    }

    /** A menu command with a literal label, such as a link found in a message. */
    public static Part createLink(String label, Callback listener) {
        return new Part(label, 0, listener);
    }

    /** A soft key that shows a text label, such as Send. */
    public static Part createLabeledCommand(String label, Callback listener) {
        TextLabel face = new TextLabel(label, colorWhite);
        return new Part(face, face, listener);
    }

    /** The commands of a menu list, as the array that a menu screen or createRecorder takes. */
    public static Part[] createMenu(ObjectList commands) {
        Part[] menu = new Part[commands.size()];
        for (int i = 0; i < menu.length; ++i)
            menu[i] = (Part) commands.get(i);
        return menu;
    }

    /** Soft keys whose left key opens the menu of the given commands, with a middle (select) and a right key. */
    public static Recorder createRecorder(Part[] menu, Part select, Part back) {
        if (menu == null || menu.length == 0)
            return new Recorder(null, null, select, back);

        Part options = new Part(new TextLabel(Localizer.getString((short) 43), colorWhite), 0, null);
        return new Recorder(menu, options, select, back);
    }
}
