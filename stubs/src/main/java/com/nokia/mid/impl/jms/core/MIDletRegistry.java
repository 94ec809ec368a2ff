/* Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.MIDletRegistry: the suites installed on the phone. */
package com.nokia.mid.impl.jms.core;

import java.util.Vector;

public class MIDletRegistry {
    private static final MIDletRegistry INSTANCE = new MIDletRegistry();

    final Vector<MIDletSuite> suites = new Vector<MIDletSuite>();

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
