/* Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.JARFile: the bytes of a downloaded JAR. */
package com.nokia.mid.impl.jms.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JARFile {
    final byte[] data;

    public JARFile(InputStream in, Object securityContext) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        data = out.toByteArray();
    }
}
