/*
 * Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.MIDletRegistry: the suites installed on the phone.
 * The phone comes with Nokia's Notifications app installed (its JAD in the preinstalled applications folder), as
 * S40 phones with the Notifications service do.
 */
package com.nokia.mid.impl.jms.core;

import java.util.Vector;

public class MIDletRegistry {
    private static final MIDletRegistry INSTANCE = new MIDletRegistry();

    final Vector<MIDletSuite> suites = new Vector<MIDletSuite>();

    static {
        try {
            String jadPath = com.nokia.mid.impl.jms.file.FileSystem.getFileSystem().getSystemFilePath(13)
                    + "\\Notifications.jad";
            byte[] jad = "MIDlet-Name: Notifications\nMIDlet-Vendor: Nokia\nMIDlet-Version: 1.5.13\n".getBytes("UTF-8");
            java.io.OutputStream out = new com.nokia.mid.impl.jms.file.FileOutputStream(
                    com.nokia.mid.impl.jms.file.File.getFile(jadPath), true, false);
            out.write(jad);
            out.close();
            MIDletSuite notifications = new MIDletSuite(0, jadPath, new JADFile(jad, null));
            notifications.install(3);
            INSTANCE.suites.addElement(notifications);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public static MIDletRegistry getMIDletRegistry() {
        return INSTANCE;
    }

    public MIDletSuite findMIDletSuite(String vendor, String name) {
        synchronized (suites) {
            for (MIDletSuite suite : suites) {
                if (vendor.equals(suite.jad.getProperty("MIDlet-Vendor"))
                        && name.equals(suite.jad.getProperty("MIDlet-Name"))) {
                    return suite;
                }
            }
        }
        return null;
    }

    MIDletSuite findMIDletSuite(int id) {
        synchronized (suites) {
            for (MIDletSuite suite : suites) {
                if (suite.getMIDletId() == id) {
                    return suite;
                }
            }
        }
        return null;
    }
}
