package com.jalrevel.midlet.messenger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The packaged MIDlet suite running in MicroEmulator's headless mode, as ./start runs it, and reflective access to
 * the app's objects, which live in the emulator's MIDlet class loader.
 */
final class Phone {
    static final File PRIVATE_DIR = new File(System.getProperty("user.home"), ".microemulator/filesystem/c:/private");

    /** Starts the app and waits until its canvas shows the screen stack's login form, built. */
    static Object startAtLogin() throws Exception {
        if (!PRIVATE_DIR.isDirectory() && !PRIVATE_DIR.mkdirs()) {
            throw new IllegalStateException("no private file area " + PRIVATE_DIR);
        }
        final String[] args = {"--resizableDevice", "240", "400", "--impl", "org.microemu.cldc.file.FileSystem",
                "--appclasspath", "target/Messenger.jar", "--propertiesjad", "target/Messenger.jad",
                "com.jalrevel.midlet.messenger.MessengerMidlet"};
        new Thread(() -> org.microemu.app.Headless.main(args)).start();
        for (int i = 0; i < 150; i++) {
            Thread.sleep(200);
            Object login = loginScreen();
            // the form builds its widgets when it is first shown
            if (login != null && fieldOrNull(login, "emailInput") != null && fieldOrNull(login, "helpLink") != null) {
                Thread.sleep(500);
                return login;
            }
        }
        return null;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The form the screen stack shows: DisplayCanvas, then each Node's main screen, then the ItemStrip's page. */
    static Object loginScreen() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        Object screen = access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
        if (screen == null || !screen.getClass().getName().equals("unnamed.DisplayCanvas")) {
            return null;
        }
        screen = field(screen, "currentScreen");
        while (screen != null && !screen.getClass().getName().equals("unnamed.ForgotLoginScreen")) {
            Object next = fieldOrNull(screen, "mainScreen");
            if (next == null) {
                next = fieldOrNull(screen, "form");
            }
            if (next == null && fieldOrNull(screen, "items") != null) {
                Object[] items = (Object[]) field(screen, "items");
                int selected = (Integer) field(screen, "selected");
                next = selected >= 0 && selected < items.length ? items[selected] : null; // null while it starts
            }
            screen = next;
        }
        return screen;
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        return MIDletBridge.getMIDletAccess().midlet.getClass().getClassLoader().loadClass("unnamed." + name);
    }

    static Object create(String name, Object... args) throws Exception {
        for (Constructor<?> c : type(name).getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length && fits(c.getParameterTypes(), args)) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> start = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = start; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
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
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void set(Object target, String name, Object value) throws Exception {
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

    static Object fieldOrNull(Object target, String name) {
        try {
            return field(target, name);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        return primitive == int.class ? Integer.class : primitive == long.class ? Long.class
                : primitive == boolean.class ? Boolean.class : primitive == byte.class ? Byte.class
                : primitive == short.class ? Short.class : primitive == char.class ? Character.class : Double.class;
    }
}
