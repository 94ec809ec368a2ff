/* Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.JADFile: the parsed attributes of a JAD. */
package com.nokia.mid.impl.jms.core;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class JADFile {
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public JADFile(byte[] data, Object securityContext) throws UnsupportedEncodingException {
        String text = new String(data, "UTF-8");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            String line = text.substring(start, end < 0 ? text.length() : end).trim();
            int colon = line.indexOf(':');
            if (colon > 0) {
                properties.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            start = end < 0 ? text.length() : end + 1;
        }
    }

    public String getProperty(String key) {
        return properties.get(key);
    }
}
