/* Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.file.FileOutputStream: writes into a stand-in File. */
package com.nokia.mid.impl.jms.file;

import java.io.IOException;
import java.io.OutputStream;

public class FileOutputStream extends OutputStream {
    private final File file;

    public FileOutputStream(File file, boolean create, boolean append) throws IOException {
        if (file.content == null && !create) {
            throw new IOException("file not found: " + file.getPath());
        }
        file.create(append);
        this.file = file;
    }

    public void write(int b) throws IOException {
        if (file.content == null) {
            throw new IOException("file deleted: " + file.getPath());
        }
        file.content.write(b);
    }
}
