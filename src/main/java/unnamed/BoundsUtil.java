package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import java.util.Hashtable;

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
     * with SCALE_ENLARGE. The pixels keep their alpha channel in every mode (the sticker panel's 0x300000 too; an
     * opaque picture looks the same). Returns {@code src} itself when nothing changes.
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
        return Image.createRGBImage(pixels, outWidth, outHeight, true);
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
        if (error instanceof ApiError && ((ApiError) error).getErrorMessage() != null) {
            // the server's own message, and what the error code does when it is closed (190: back to the login)
            showErrorMessage(((ApiError) error).getErrorMessage(), ((ApiError) error).getListener());
            return;
        }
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
    // Network addresses and app properties. The server roots can be moved with JAD attributes, read the
    // way Messenger-url-enrich and Nokia-Update are: Messenger-url-graph (Graph API root, used with "fql",
    // "graphql", "me/...", ids and batches) and Messenger-url-api (old REST root, used with
    // "user.registerPushCallback", "messaging.getAttachment", ...). Both end with '/'.
    // ------------------------------------------------------------------------------------------------

    private static final String GRAPH_URL_PROPERTY = "Messenger-url-graph";
    private static final String API_URL_PROPERTY = "Messenger-url-api";
    private static final String DEFAULT_GRAPH_URL = "https://graph.facebook.com/";
    private static final String DEFAULT_API_URL = "https://api.facebook.com/method/";

    /** The JAD (or manifest) attribute {@code key} of the running MIDlet, or null when it is missing or blank. */
    public static String getProperty(String key) {
        BaseMidlet midlet = BaseMidlet.getInstance();
        if (midlet == null) {
            return null;
        }
        String value = midlet.getAppProperty(key);
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.length() == 0 ? null : value;
    }

    /** True when the JAD attribute {@code key} is "true" (in any case); runs from static initialisers. */
    public static boolean getFlag(String key) {
        return "true".equalsIgnoreCase(getProperty(key));
    }

    /** The Graph API root, e.g. {@code https://graph.facebook.com/}. */
    public static String getGraphUrl() {
        return withSlash(getProperty(GRAPH_URL_PROPERTY), DEFAULT_GRAPH_URL);
    }

    /** The old REST API root that method names are appended to, e.g. {@code https://api.facebook.com/method/}. */
    public static String getApiUrl() {
        return withSlash(getProperty(API_URL_PROPERTY), DEFAULT_API_URL);
    }

    private static String withSlash(String url, String defaultUrl) {
        if (url == null) {
            return defaultUrl;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** Adds the extra HTTP headers of an upload request (states 2 and 5): the multipart Content-Type. */
    public static void applyHeaders(java.util.Hashtable headers) {
        headers.put("Content-Type", MultipartUtil.CONTENT_TYPE);
    }

    /** An FQL multi-query, the JSON object {@code {"name1":"query1","name2":"query2",...}}. */
    public static String buildQuery(String[] names, String[] queries) {
        StringBuffer q = new StringBuffer("{");
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                q.append(',');
            }
            q.append(org.json.JSONObject.quote(names[i])).append(':').append(org.json.JSONObject.quote(queries[i]));
        }
        return q.append('}').toString();
    }

    /**
     * The {@code contact_changes} parameter of Graph {@code me/bulkcontacts}: a JSON array with one "add"
     * change per ContactEntry, {@code {"type":"add","client_contact_id":<id>,"contact":{"name":{"formatted":
     * <name>},"phones":[{"type":"other","number":<number>},...]}}}. The client id is the contact's sync hash
     * (SyncManager.encodeItem), or its index when it has none; the answer is keyed by it.
     */
    public static String encodeList(ObjectList contacts) {
        StringBuffer list = new StringBuffer("[");
        for (int i = 0; i < contacts.size(); i++) {
            ContactEntry contact = (ContactEntry) contacts.get(i);
            String id = SyncManager.encodeItem(contact);
            if (id == null) {
                id = String.valueOf(i);
            }
            String name = contact.getDisplayName();
            if (i > 0) {
                list.append(',');
            }
            list.append("{\"type\":\"add\",\"client_contact_id\":").append(org.json.JSONObject.quote(id))
                    .append(",\"contact\":{\"name\":{\"formatted\":")
                    .append(org.json.JSONObject.quote(name != null ? name : "")).append("},\"phones\":[");
            ObjectList numbers = contact.getPhoneNumbers();
            for (int j = 0; j < numbers.size(); j++) {
                if (j > 0) {
                    list.append(',');
                }
                list.append("{\"type\":\"other\",\"number\":").append(org.json.JSONObject.quote(numbers.get(j).toString()))
                        .append('}');
            }
            list.append("]}}");
        }
        return list.append(']').toString();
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

    // ------------------------------------------------------------------------------------------------
    // Dates (DateTime): the time label of a thread and the "last active" label of a contact.
    // ------------------------------------------------------------------------------------------------

    /** String ids of the short day names, indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first). */
    private static final short[] WEEKDAY_NAMES = {62, 60, 64, 65, 63, 59, 61};

    /** The time label of a thread: hh:mm today, the day name within four days, otherwise day and month. */
    public static String formatDateTime(DateTime time) {
        // seconds from the start of the day of time to now
        long elapsed = time.getTimeInZone() / 1000L + (long) (time.getOffset() * 3600.0);
        if (elapsed < 86400L) {
            return Localizer.getFormattedString((short) -25, new String[] {time.getHourString(), time.getMinuteString()});
        }
        if (elapsed < 345600L) {
            return Localizer.getString(WEEKDAY_NAMES[time.getField(java.util.Calendar.DAY_OF_WEEK) - 1]);
        }
        String month = DateTime.monthName(time.getField(java.util.Calendar.MONTH) + 1);
        if (month.length() > 3) {
            month = month.substring(0, 3);
        }
        return Localizer.getFormattedString((short) -24, new String[] {String.valueOf(time.getField(java.util.Calendar.DAY_OF_MONTH)), month});
    }

    /** How long ago {@code time} was, in seconds, minutes or hours: "Active 5m ago" when {@code full}, otherwise "5m". */
    public static String formatTime(DateTime time, boolean full) {
        long age = (System.currentTimeMillis() - time.getTimeMillis()) / 1000L;
        if (age < 0L) {
            age = 0L;
        }
        short first = full ? (short) 137 : (short) 141;
        if (age < 60L) {
            return Localizer.getFormattedString(first, String.valueOf(age));
        }
        if (age < 3600L) {
            return Localizer.getFormattedString((short) (first + 1), String.valueOf(age / 60L));
        }
        return Localizer.getFormattedString((short) (first + 2), String.valueOf(age / 3600L));
    }

    // ------------------------------------------------------------------------------------------------
    // Realtime channel (MQTT) payloads, the JSON that RealtimeClient.putProperty receives per topic.
    // ------------------------------------------------------------------------------------------------

    /**
     * orca_message_notifications: {"thread_id", "snippet", "title", "mute_until", "msgid" (only on the echo of an
     * own /send_message2), "message": {a message as fql returns it}, "attachments": [its photos' previews]}. The echo of an own send comes back
     * with message null, sequence = the msgid sent and threadId = the id the server gave the message.
     */
    public static IncomingMessage parseIncomingMessage(String json) throws ParseException {
        IncomingMessage incoming = new IncomingMessage();
        return readIncoming(new JsonObject(json), incoming) ? incoming : null;
    }

    private static boolean readIncoming(JsonObject root, IncomingMessage incoming) throws ParseException {
        JsonObject data = root.getJsonObject("message");
        if (data == null) {
            return false;
        }
        incoming.threadId = root.getString("thread_id");
        incoming.body = root.getString("snippet");
        // the viewer's title of the thread, which an unnamed thread keeps in the list (LibraryModel.updateItem)
        incoming.sender = root.getString("title");
        Conversation thread = incoming.threadId == null ? null : LibraryModel.getInstance().findItem(incoming.threadId);
        if (thread == null) {
            thread = new Conversation();
            thread.setMembers(new ObjectList());
        }
        MessageModel message = ThreadSyncRequest.parseMessage(data, thread, false);
        Hashtable withPhotos = new Hashtable();
        withPhotos.put(message.getMessageId(), message);
        // "attachments": the photos' message_previewable_attachment_src rows, which a thread load asks for beside the message
        ThreadSyncRequest.applyAttachmentSources(root.getJsonArray("attachments"), withPhotos);
        if (data.has("action_id")) {
            // the thread's newest action, which /mark_thread marks read up to (ReadReceiptTask)
            thread.updateLatestEvent(data.getLong("action_id"));
        }
        if (root.has("mute_until")) {
            // the viewer's mute-until for the thread (seconds, -1 for ever), which LibraryModel.updateItem keeps
            incoming.timestamp = root.getLong("mute_until");
        }
        String msgid = root.getString("msgid");
        if (msgid != null && message.isFromCurrentUser()) {
            incoming.sequence = Long.parseLong(msgid);
            incoming.threadId = message.getMessageId();
            incoming.message = null;
        } else {
            incoming.message = message;
        }
        return true;
    }

    /** orca_typing_notifications: {"type":"typ", "from":user id, "state":1|0}, as /typing sends it. */
    public static MessagingEvent parseTypingEvent(String json) throws ParseException {
        JsonObject root = new JsonObject(json);
        MessagingEvent event = new MessagingEvent();
        event.userId = root.getLong("from");
        event.isTyping = root.getInt("state") != 0;
        return event;
    }

    /**
     * /messaging_events read receipts: {"event":"read_receipt", "from_fbid":reader, "tid":thread id (absent
     * for a one-to-one thread), "timestamp":read time}; null for other events such as delivery receipts.
     */
    public static MessagingEvent parseMessagingEvent(String json) throws ParseException {
        JsonObject root = new JsonObject(json);
        if (!"read_receipt".equals(root.getString("event"))) {
            return null;
        }
        MessagingEvent event = new MessagingEvent();
        event.userId = root.getLong("from_fbid");
        event.threadId = root.getString("tid");
        event.timestamp = root.getLong("timestamp");
        return event;
    }

    /**
     * /orca_presence: {"list_type":"full"|"inc", "list":[{"u":user id, "p":2 when active, "l":last active
     * (s), "w":on the web}]}. A full list replaces the known presence, an "inc" list updates it.
     */
    public static PresenceUpdate parsePresence(String json) throws ParseException {
        JsonObject root = new JsonObject(json);
        PresenceUpdate update = new PresenceUpdate();
        update.active = "full".equals(root.getString("list_type"));
        update.userIds = new ObjectList();
        JsonArray list = root.getJsonArray("list");
        for (int i = 0; list != null && i < list.size(); ++i) {
            JsonObject entry = list.getJsonObject(i);
            UserModel user = new UserModel();
            user.setUserId(entry.getLong("u"));
            boolean web = entry.has("w") && entry.getBoolean("w");
            long lastActive = entry.has("l") ? entry.getLong("l") : -1L;
            user.setWebStatus(web, entry.has("p") && entry.getInt("p") == 2 ? 0L : lastActive);
            update.userIds.add(user);
        }
        return update;
    }

    /**
     * /mercury: a message as on orca_message_notifications (usually the log message of the change) plus
     * "removed_participants" and "added_participants", lists of user ids ("fbid:" prefixes allowed).
     */
    public static ParticipantChange parseParticipantChange(String json) throws ParseException {
        JsonObject root = new JsonObject(json);
        ParticipantChange change = new ParticipantChange();
        if (!readIncoming(root, change)) {
            return null;
        }
        change.removedIds = readUserIds(root.getJsonArray("removed_participants"));
        change.addedIds = readUserIds(root.getJsonArray("added_participants"));
        return change;
    }

    private static ObjectList readUserIds(JsonArray ids) throws ParseException {
        ObjectList list = new ObjectList();
        for (int i = 0; ids != null && i < ids.size(); ++i) {
            String id = ids.getString(i);
            if (id.startsWith("fbid:")) {
                id = id.substring(5);
            }
            list.add(id);
        }
        return list;
    }

    /** send_message_response: {"msgid":the id sent, "succeeded":true|false, "errno", "errStr"}. */
    public static SendResponse parseSendResponse(String json) throws ParseException {
        JsonObject root = new JsonObject(json);
        String msgid = root.getString("msgid");
        if (msgid == null) {
            return null;
        }
        SendResponse response = new SendResponse();
        response.messageId = Long.parseLong(msgid);
        response.success = root.has("succeeded") && root.getBoolean("succeeded");
        response.thread = LegacyApiError.parse(json);
        return response;
    }

    // ------------------------------------------------------------------------------------------------
    // Notification (MB) server messages, read and written by SubscriptionClient.
    // ------------------------------------------------------------------------------------------------

    /** The next text field of the message (the channel jid of an event, the nid of a GetNid reply); blank is null. */
    public static String readString(ResponseReader msg) {
        ResponseReader.Element element;
        while ((element = msg.next()) != null) {
            if (element.type >= 10 && element.type <= 13) {
                String text = element.asText();
                return DeviceInfo.isBlank(text) ? null : text;
            }
        }
        throw ResponseReader.rethrow(new FormatException("no text field"));
    }

    /** The "sender" field of the message: the node that the event is about. */
    public static ab readSender(ResponseReader msg) {
        String sender = readStringField("sender", msg);
        return sender == null ? null : new ab(sender);
    }

    /** A text field; blank is null. */
    public static String readStringField(String key, ResponseReader msg) {
        String text = msg.field(key).asText();
        return DeviceInfo.isBlank(text) ? null : text;
    }

    /** Writes the "sender" field that readSender reads. */
    public static void writeSender(RequestBuilder req, String sender) {
        req.putNullableString("sender", sender);
    }

    // ------------------------------------------------------------------------------------------------
    // The Notifications enabler: files of the phone's own file system, installed version, server sessions.
    // ------------------------------------------------------------------------------------------------

    /** A file of the phone's file system, created when it is first written. */
    public static com.nokia.mid.impl.jms.file.File openFile(String name) {
        return com.nokia.mid.impl.jms.file.File.getFile(name);
    }

    public static java.io.InputStream openInputStream(com.nokia.mid.impl.jms.file.File file) throws java.io.IOException {
        return new com.nokia.mid.impl.jms.file.FileInputStream(file);
    }

    /** Deletes a file of the phone's file system; a missing file is no error. */
    public static void deleteFile(String name) {
        try {
            com.nokia.mid.impl.jms.file.File.getFile(name).delete();
        } catch (Exception e) {
        }
    }

    /**
     * The version of the installed Notifications MIDlet with this id, from its JAD, or else from the
     * preinstalled JAD at jadPath; null when neither gives one.
     */
    public static String getInstallStatus(int midletId, String jadPath) throws java.io.IOException {
        String version = null;
        com.nokia.mid.impl.jms.core.MIDletSuite suite =
                com.nokia.mid.impl.jms.core.MIDletRegistry.getMIDletRegistry().findMIDletSuite("Nokia", "Notifications");
        if (suite != null && suite.getMIDletId() == midletId && suite.getJADFilePath() != null) {
            version = readJadVersion(suite.getJADFilePath());
        }
        if (version == null && jadPath != null) {
            version = extractVersion(jadPath);
        }
        return version;
    }

    /** The MIDlet-Version of the JAD at the path, or null if it cannot be read. */
    public static String extractVersion(String jadPath) {
        try {
            return readJadVersion(jadPath);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readJadVersion(String jadPath) throws java.io.IOException {
        java.io.InputStream in = openInputStream(com.nokia.mid.impl.jms.file.File.getFile(jadPath));
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            String version = new com.nokia.mid.impl.jms.core.JADFile(bytes.toByteArray(), null).getProperty("MIDlet-Version");
            return version == null ? null : version.trim();
        } finally {
            in.close();
        }
    }

    /** Whether a Notifications version is at least the one this app needs (NotificationInstaller's). */
    public static boolean isValidVersion(String version) {
        if (version == null) {
            return false;
        }
        try {
            int[] parts = DeviceInfo.toIntArray(ListNode.split(version.trim(), '.'));
            int[] required = {NotificationInstaller.majorVersion, NotificationInstaller.minorVersion,
                    NotificationInstaller.patchVersion};
            for (int i = 0; i < required.length; ++i) {
                int part = i < parts.length ? parts[i] : 0;
                if (part != required[i]) {
                    return part > required[i];
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A session with the notification server for a shutdown request. */
    public static ShutdownClient openShutdownClient() throws MbException {
        ShutdownClient client = new ShutdownClient();
        client.open(20000L, 10000L);
        return client;
    }

    /** Connects to the notification server with these timeouts (ms); MbException reason 10 if it is not running. */
    public static Object connect(int connectTimeout, int requestTimeout) throws MbException {
        SubscriptionClient client = new SubscriptionClient();
        client.open(connectTimeout, requestTimeout);
        return client;
    }

    /** A started session of the notification server for the client (service) name and application id. */
    public static Object getService(String serviceClass, String appId) throws MbException {
        SubscriptionClient client = new SubscriptionClient(serviceClass, appId);
        client.open(20000L, 10000L);
        try {
            client.initialize();
        } catch (MbException e) {
            client.reset();
            throw e;
        } catch (RuntimeException e) {
            client.reset();
            throw e;
        }
        return client;
    }

    /** Opens a notification session (NotificationClient) of the midlet for the service id and application id, reporting to listener. */
    public static Callback openHandler(javax.microedition.midlet.MIDlet midlet, String serviceId, String appId, Callback listener) {
        NotificationClient client = new NotificationClient();
        client.open(midlet, serviceId, appId, listener);
        return client;
    }
}
