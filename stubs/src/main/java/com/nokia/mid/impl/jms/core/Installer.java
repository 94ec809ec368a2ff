/*
 * Stand-in for Nokia S40's internal MIDlet installer com.nokia.mid.impl.jms.core.Installer. It registers a suite
 * from its JAD and JAR in the stand-in registry; the emulator cannot run what it installs.
 */
package com.nokia.mid.impl.jms.core;

public class Installer {
    private static final Installer INSTANCE = new Installer();
    private int lastId;

    public static Installer getInstaller() {
        return INSTANCE;
    }

    public synchronized MIDletSuite install(String jadPath, JADFile jad, JARFile jar, boolean trusted)
            throws InstallerException {
        if (jad == null || jar == null || jar.data.length == 0) {
            throw new InstallerException("JAD or JAR missing", 1);
        }
        if (jad.getProperty("MIDlet-Name") == null || jad.getProperty("MIDlet-Vendor") == null) {
            throw new InstallerException("JAD lacks MIDlet-Name or MIDlet-Vendor", 2);
        }
        MIDletRegistry registry = MIDletRegistry.getMIDletRegistry();
        MIDletSuite old = registry.findMIDletSuite(jad.getProperty("MIDlet-Vendor"), jad.getProperty("MIDlet-Name"));
        if (old != null) {
            registry.suites.removeElement(old);
        }
        MIDletSuite suite = new MIDletSuite(++lastId, jadPath, jad);
        registry.suites.addElement(suite);
        return suite;
    }

    public boolean uninstall(int midletId) {
        MIDletRegistry registry = MIDletRegistry.getMIDletRegistry();
        MIDletSuite suite = registry.findMIDletSuite(midletId);
        return suite != null && registry.suites.removeElement(suite);
    }
}
