package com.jalrevel.midlet.messenger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

/**
 * The packaged MIDlet suite running in MicroEmulator's headless mode, as ./start runs it, and reflective access to
 * the app's objects, which live in the emulator's MIDlet class loader.
 */
final class Phone {
    /**
     * The emulator's phone-memory root for the app's private files, under the user's home.
     */
    static final File PRIVATE_DIR = new File(System.getProperty("user.home"), ".microemulator/filesystem/c:/private");

    /** Starts the app and waits until its canvas shows the screen stack's login form, built. */
    static Object startAtLogin() throws Exception {
        // the phone memory's folders, as ./start makes them: the private file area, the predefined collections
        // (the notification set-up's data) and "C:", the same drive
        File collections = new File(PRIVATE_DIR.getParentFile(), "predefjava/predefcollections");
        // && binds before ||, so this fails when either folder is missing and cannot be made.
        if (!PRIVATE_DIR.isDirectory() && !PRIVATE_DIR.mkdirs() || !collections.isDirectory() && !collections.mkdirs()) {
            throw new IllegalStateException("no private file area " + PRIVATE_DIR);
        }
        // "C:" sits next to "c:" and links to it by a relative name, so both spellings reach one
        // folder; where the file system ignores case, "C:" already exists and no link is made.
        java.nio.file.Path drive = PRIVATE_DIR.getParentFile().toPath().resolveSibling("C:");
        // NOFOLLOW_LINKS counts a link made earlier as existing, even one whose target is gone, so
        // it is not created twice.
        if (!java.nio.file.Files.exists(drive, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            java.nio.file.Files.createSymbolicLink(drive, java.nio.file.Paths.get("c:"));
        }
        // The tap coordinates in the tests assume this 240x400 display.
        final String[] args = {"--resizableDevice", "240", "400", "--impl", "org.microemu.cldc.file.FileSystem",
                "--appclasspath", "target/Messenger.jar", "--propertiesjad", "target/Messenger.jad",
                "com.jalrevel.midlet.messenger.MessengerMidlet"};
        emulator.HttpErrorBodies.install(); // as PhoneMain does for ./start
        // The emulator runs on its own thread so this one can poll for the login form.
        new Thread(() -> org.microemu.app.Headless.main(args)).start();
        // Polls every 200 ms for up to 30 s, then gives null.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(200);
            Object login = loginScreen();
            // the form builds its widgets when it is first shown
            if (login != null && fieldOrNull(login, "emailInput") != null && fieldOrNull(login, "helpLink") != null) {
                // Gives the newly shown form half a second more before the first input.
                Thread.sleep(500);
                return login;
            }
        }
        return null;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The login form, when the screen stack shows it. */
    static Object loginScreen() throws Exception {
        // The login form is the screen of class ForgotLoginScreen.
        return shown("ForgotLoginScreen");
    }

    /** The shown screen of class unnamed.{@code name}, or null. */
    static Object shown(String name) throws Exception {
        for (Object screen : shownScreens()) {
            if (screen.getClass().getName().equals("unnamed." + name)) {
                return screen;
            }
        }
        return null;
    }

    /** Waits up to 10 s for the screen of class unnamed.{@code name} to be shown. */
    static Object waitFor(String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            Object screen = shown(name);
            if (screen != null) {
                return screen;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " is not shown; the screens are " + shownScreens());
    }

    /** What the screen stack shows: DisplayCanvas's screen, then each Node's main screen, then the ItemStrip's page. */
    static List<Object> shownScreens() throws Exception {
        List<Object> screens = new ArrayList<>();
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Before the app has a display, or while another Displayable is current, nothing counts as
        // shown.
        Object screen = access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
        if (screen == null || !screen.getClass().getName().equals("unnamed.DisplayCanvas")) {
            return screens;
        }
        screen = field(screen, "currentScreen");
        while (screen != null && !screens.contains(screen)) { // a form and its container name each other
            screens.add(screen);
            // The next screen down is the first of these fields that is set, in this order.
            Object next = fieldOrNull(screen, "mainScreen");
            if (next == null) {
                next = fieldOrNull(screen, "form");
            }
            if (next == null) {
                next = fieldOrNull(screen, "container");
            }
            if (next == null) {
                next = fieldOrNull(screen, "list");
            }
            if (next == null && fieldOrNull(screen, "items") != null) {
                Object[] items = (Object[]) field(screen, "items");
                int selected = (Integer) field(screen, "selected");
                next = selected >= 0 && selected < items.length ? items[selected] : null; // null while it starts
            }
            screen = next;
        }
        return screens;
    }

    /** A tap as the emulator's window sends it: through MicroEmulator's event thread to DisplayCanvas. */
    static void tap(int x, int y) throws Exception {
        // Press and release at the same point, as a single tap.
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Taps the middle of a widget, where it was last drawn. */
    static void tap(Object widget) throws Exception {
        int x = (Integer) call(widget, "getScreenX");
        int y = (Integer) call(widget, "getScreenY");
        // The widget's middle: one at (10, 50) that is 100 wide and 40 high is tapped at (60, 70).
        tap(x + (Integer) call(widget, "getWidth2") / 2, y + (Integer) call(widget, "getHeight2") / 2);
    }

    /** Taps a key of the soft-key bar: "topView" (left), "middleView" or "bottomView" (right). */
    static void softKey(String view) throws Exception {
        // The named soft-key view of the canvas's menu bar; a missing view fails the test.
        Object key = field(call(canvas(), "getMenu"), view);
        if (key == null) {
            throw new AssertionError("the soft-key bar has no " + view);
        }
        tap(key);
    }

    static Object canvas() {
        return display().getCurrent();
    }

    /**
     * Waits until the event thread has run what was sent to it. An exception on that thread ends it and a loop holds
     * it: either way the app takes no more input, as a user of ./start sees it.
     */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        onEventThread(done::countDown);
        // A step that never runs within 5 s means the event thread is gone or busy.
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread takes no more input");
        }
        Thread.sleep(300);
    }

    /** Runs a step on the event thread, as the app's timers and callbacks hand theirs to the Display. */
    static void onEventThread(Runnable step) {
        // callSerially queues the step after the events already sent.
        Display.getDisplay(MIDletBridge.getMIDletAccess().midlet).callSerially(step);
    }

    /** Calls a member of the app on the event thread, as its keys and callbacks do, and waits until it has run. */
    static void callOnEventThread(Object target, String name, Object... args) throws Exception {
        onEventThread(() -> {
            try {
                call(target, name, args);
            } catch (Exception e) {
                // The exception is thrown on the event thread, so it shows up as settle()'s
                // failure and not in this thread.
                throw new IllegalStateException(e);
            }
        });
        settle();
    }

    /** Taps a text field, which opens the phone's input screen, enters the text and confirms it with OK. */
    static void enter(Object textField, String text) throws Exception {
        // the first taps can come before the form has been shown and its editors made visible
        for (int i = 0; i < 20 && !(display().getCurrent() instanceof TextBox); i++) {
            tap(textField);
        }
        TextBox input = (TextBox) display().getCurrent();
        input.setString(text);
        for (Object command : (java.util.Vector<?>) call(input, "getCommands")) {
            // Every OK command of the input screen is fired.
            if (((Command) command).getCommandType() == Command.OK) {
                display().commandAction((Command) command, input);
            }
        }
        settle();
    }

    /** How many pixels of the emulator's display, in a text editor's place, are dark: its drawn text. */
    static int inkIn(Object editor) throws Exception {
        Object deviceDisplay = DeviceFactory.getDevice().getDeviceDisplay();
        MutableImage image = ((EmulatorContext) field(deviceDisplay, "context")).getDisplayComponent().getDisplayImage();
        int width = (Integer) call(editor, "getWidth");
        int height = (Integer) call(editor, "getHeight");
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, (Integer) call(editor, "getPositionX"), (Integer) call(editor, "getPositionY"),
                width, height);
        int ink = 0;
        for (int pixel : pixels) {
            // A pixel is dark when its three channels add up to less than 0x180 (384): grey 127
            // (381) counts, grey 128 (384) and white (765) do not.
            ink += (pixel & 0xff) + (pixel >> 8 & 0xff) + (pixel >> 16 & 0xff) < 0x180 ? 1 : 0;
        }
        return ink;
    }

    /** Signs in as LoginTask and ProfileLoader do: the session gets the credentials and the user's profile. */
    static Object signIn(String user, String password) throws Exception {
        Object credentials = create("SessionCredentials");
        // The credentials go into the session before the profile query runs, in the order
        // LoginTask and ProfileLoader use.
        call(create("LoginRequest", user, password), "run", credentials);
        set(session(), "loggedUserLogin", credentials);
        Object profile = create("UserLoggedInfo");
        call(create("ProfileInfoQuery"), "run", profile);
        set(session(), "userLoggedInfo", profile);
        return credentials;
    }

    /**
     * Signs Alice in, shows her conversation list as "Continue" does once push notifications are set up, and opens
     * the conversation with this thread id from its row when realtime is connected.
     */
    static Object openConversationOfAlice(String threadId) throws Exception {
        signIn("alice@example.com", "alice-pass");
        callOnEventThread(call(type("MainFlow"), "getInstance"), "startGame", (Object) null);
        Object rows = field(waitFor("LibraryForm"), "model");
        Object realtime = call(type("RealtimeClient"), "getInstance");
        // Waits up to 30 s for realtime and the thread's row; if the row never shows, the tap
        // below fails with a NullPointerException.
        for (int i = 0; i < 300 && !((Boolean) call(realtime, "isConnected") && rowOf(rows, threadId) != null); i++) {
            Thread.sleep(100);
        }
        settle();
        tap(rowOf(rows, threadId));
        return waitFor("ConversationScreen");
    }

    private static Object rowOf(Object rows, String threadId) throws Exception {
        for (int i = 0; i < (Integer) call(rows, "getItemCount"); i++) {
            Object thread = call(call(rows, "getEntry", i), "getTag");
            if (thread != null && threadId.equals(call(thread, "getTitle"))) {
                return call(rows, "getEntry", i);
            }
        }
        return null;
    }

    static Object session() throws Exception {
        return field(call(type("SessionManager"), "getInstance"), "session");
    }

    /** The entry of the shown menu (MenuListScreen) with this text. */
    static Object menuItem(String text) throws Exception {
        // The menu must show within waitFor's 10 s; a missing entry fails the test.
        Object items = field(waitFor("MenuListScreen"), "widgets");
        for (int i = 0; i < (Integer) call(items, "getItemCount"); i++) {
            if (text.equals(field(call(items, "getEntry", i), "text"))) {
                return call(items, "getEntry", i);
            }
        }
        throw new AssertionError("the menu has no " + text);
    }

    /** The answer of the stand-in server to an FQL query, as the user with this access token sees it. */
    static String fql(String token, String query) throws Exception {
        // The query is URL-encoded; the token picks whose view the server answers with.
        return serverBody("/graph/fql?access_token=" + token + "&q=" + URLEncoder.encode(query, "UTF-8"));
    }

    /** What the stand-in server answers to a call (a path with its query), made as another phone. */
    static String serverBody(String call) throws Exception {
        try (Scanner answer = new Scanner(new URL("http://127.0.0.1:8080" + call).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token; an empty body makes next() throw
            // NoSuchElementException.
            return answer.useDelimiter("\\A").next();
        }
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to 10 s for the check to hold. */
    static void waitUntil(String failure, Check check) throws Exception {
        // Polls every 100 ms; an exception from the check ends the wait at once and is not
        // retried.
        for (int i = 0; i < 100; i++) {
            if (check.holds()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(failure);
    }

    /** Bob, on another phone, writes to a user or a thread: the Graph call the app itself makes for a text. */
    static int bobWrites(String to, String text) throws Exception {
        return serverAnswers("/graph/?id=" + to + "&method=POST&access_token=bob-token&message="
                + URLEncoder.encode(text, "UTF-8"));
    }

    /** The HTTP status with which the stand-in server answers a call (a path with its query), made as another phone. */
    static int serverAnswers(String call) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL("http://127.0.0.1:8080" + call)
                .openConnection();
        // getResponseCode gives 4xx and 5xx statuses without throwing, so callers can assert them.
        return connection.getResponseCode();
    }

    /** Picks a person by full name in the shown contact picker (New message, Forward). */
    static void pick(String fullName) throws Exception {
        Object people = field(waitFor("ContactPickerScreen"), "model");
        // A name that is not listed taps nothing and does not fail here.
        for (int i = 0; i < (Integer) call(people, "getItemCount"); i++) {
            Object person = call(call(people, "getEntry", i), "getTag");
            if (person != null && fullName.equals(call(person, "getFullName"))) {
                tap(call(people, "getEntry", i));
            }
        }
    }

    /**
     * Starts the stand-in messenger server (stubs/server) and waits until it listens; the sessions it gives out and does
     * not end are kept in target/it-sessions.json for its next start.
     */
    static Process startServer() throws Exception {
        // A second server could not take the port, and the tests would talk to the one already
        // running.
        if (listening(8080)) {
            throw new IllegalStateException("a server already listens on port 8080");
        }
        // The server's output and errors go into the log file that ConversationIT reads.
        Process server = new ProcessBuilder("java", "-Dstandin.sessions=target/it-sessions.json", "-jar",
                "stubs/server/target/standin-server.jar")
                .redirectErrorStream(true).redirectOutput(new File("target/it-server.log")).start();
        // Waits up to 10 s and returns the process even if it never listens.
        for (int i = 0; i < 100 && !listening(8080); i++) {
            Thread.sleep(100);
        }
        return server;
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        // The app's classes come from the MIDlet's class loader under the package "unnamed".
        return MIDletBridge.getMIDletAccess().midlet.getClass().getClassLoader().loadClass("unnamed." + name);
    }

    static Object create(String name, Object... args) throws Exception {
        // The first declared constructor with a matching argument count and matching types is
        // used.
        for (Constructor<?> c : type(name).getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length && fits(c.getParameterTypes(), args)) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // A Class target calls its static methods; any other target calls an instance method,
        // searched up through the superclasses.
        Class<?> start = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = start; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Rethrows the app's own exception in place of the reflection wrapper.
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Object target, String name) throws Exception {
        Class<?> start = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = start; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // A Class target reads a static field.
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void set(Object target, String name, Object value) throws Exception {
        // Unlike field(), the target is always an instance.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Any failure, a null target included, gives null.
     */
    static Object fieldOrNull(Object target, String name) {
        try {
            return field(target, name);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            // isInstance is false for every primitive class, so primitive parameters are matched
            // by their box.
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            // A null argument matches any parameter type, so the first declared member of that
            // arity wins.
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        // Any other primitive maps to Double.
        return primitive == int.class ? Integer.class : primitive == long.class ? Long.class
                : primitive == boolean.class ? Boolean.class : primitive == byte.class ? Byte.class
                : primitive == short.class ? Short.class : primitive == char.class ? Character.class : Double.class;
    }
}
