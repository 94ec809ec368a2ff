/* Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.file.FileInputStream: reads the content of a stand-in File. */
package com.nokia.mid.impl.jms.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileInputStream extends InputStream {
    private final ByteArrayInputStream in;

    public FileInputStream(File file) throws IOException {
        if (file.content == null) {
            throw new IOException("file not found: " + file.getPath());
        }
        in = new ByteArrayInputStream(file.content.toByteArray());
    }

    public int read() {
        return in.read();
    }

    public int read(byte[] buffer, int offset, int length) {
        return in.read(buffer, offset, length);
    }

    public int available() {
        return in.available();
    }
}
