/*
 * Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.Launcher. MicroEmulator runs one MIDlet at a time,
 * so it cannot start another suite: it only checks that the suite is installed.
 */
package com.nokia.mid.impl.jms.core;

import java.util.Hashtable;

public class Launcher {
    private static final Launcher INSTANCE = new Launcher();

    public static Launcher getLauncher() {
        return INSTANCE;
    }

    public void launchMIDlet(int midletId, Hashtable properties, Object listener) {
        MIDletSuite suite = MIDletRegistry.getMIDletRegistry().findMIDletSuite(midletId);
        if (suite == null || suite.getMIDletStatus() != 3) {
            throw new IllegalArgumentException("no installed MIDlet suite " + midletId);
        }
    }
}
