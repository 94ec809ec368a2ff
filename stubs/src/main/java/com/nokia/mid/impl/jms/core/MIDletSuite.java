/*
 * Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.MIDletSuite: an installed suite, which is the
 * folder it is installed in, with its id, status (3 = installed) and JAD path.
 */
package com.nokia.mid.impl.jms.core;

import com.nokia.mid.impl.jms.file.File;

public class MIDletSuite extends File {
    private final int id;
    private final String jadPath;
    final JADFile jad;
    private int status;

    MIDletSuite(int id, String jadPath, JADFile jad) {
        super(jadPath.substring(0, Math.max(0, Math.max(jadPath.lastIndexOf('\\'), jadPath.lastIndexOf('/')))));
        this.id = id;
        this.jadPath = jadPath;
        this.jad = jad;
    }

    public int getMIDletStatus() {
        return status;
    }

    public int getMIDletId() {
        return id;
    }

    public String getJADFilePath() {
        return jadPath;
    }

    public String getParent() {
        return getPath();
    }

    public void install(int status) {
        this.status = status;
    }
}
