/*
 * Stand-in for Nokia S40's internal file system class com.nokia.mid.impl.jms.file.File, which MicroEmulator lacks.
 * The phone's native file system is played by an in-memory table of files: path, content and attributes.
 */
package com.nokia.mid.impl.jms.file;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class File {
    private static final Hashtable<String, File> FILES = new Hashtable<String, File>();

    private final String path;
    private int attributes;
    ByteArrayOutputStream content;

    protected File(String path) {
        this.path = path;
    }

    public static File getFile(String path) {
        synchronized (FILES) {
            File file = FILES.get(path);
            return file != null ? file : new File(path);
        }
    }

    /** Makes the file exist in the table, empty or with its content kept. */
    void create(boolean append) {
        synchronized (FILES) {
            if (content == null || !append) {
                content = new ByteArrayOutputStream();
            }
            FILES.put(path, this);
        }
    }

    public int getAttributes() {
        return attributes;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    public void delete() {
        synchronized (FILES) {
            FILES.remove(path);
            content = null;
        }
    }

    public File[] listContents(boolean recursive, String mask) {
        String dir = path.endsWith("\\") || path.endsWith("/") ? path : path + "\\";
        String suffix = mask.startsWith("*") ? mask.substring(1) : mask;
        Vector<File> found = new Vector<File>();
        synchronized (FILES) {
            for (Enumeration<File> e = FILES.elements(); e.hasMoreElements();) {
                File file = e.nextElement();
                String rest = file.path.startsWith(dir) ? file.path.substring(dir.length()) : null;
                if (rest != null && rest.endsWith(suffix)
                        && (recursive || (rest.indexOf('\\') < 0 && rest.indexOf('/') < 0))) {
                    found.addElement(file);
                }
            }
        }
        File[] list = new File[found.size()];
        found.copyInto(list);
        return list;
    }

    public String getName() {
        return path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
    }

    public String getPath() {
        return path;
    }
}
