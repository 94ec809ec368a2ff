/*
 * Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.file.FileSystem. It names the phone's system folders for
 * Java applications: 12, the preinstalled collections, and 13, the preinstalled applications and games.
 */
package com.nokia.mid.impl.jms.file;

public class FileSystem {
    private static final FileSystem INSTANCE = new FileSystem();

    public static FileSystem getFileSystem() {
        return INSTANCE;
    }

    public String getSystemFilePath(int id) {
        switch (id) {
            case 12:
                return "C:\\predefjava\\predefcollections";
            case 13:
                return "C:\\predefjava\\predefappsgames";
            default:
                throw new IllegalArgumentException("no system folder " + id);
        }
    }
}
