/*
 * Reads a key=value resource file from the classpath into a table and answers lookups, giving an
 * empty string for unknown keys. forBundle picks the most specific locale variant available, the
 * private constructor parses it at once, and getProperty only reads the resulting table.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * PropertyFile
 * Resource descriptor file.
 */
public final class PropertyFile {
    
    private Hashtable properties;
    private InputStream stream;

    private PropertyFile(InputStream stream) {
        this.stream = stream;
        this.properties = new Hashtable();
        load();
    }

    /**
     * One pass, one byte per read, each cast to a char: text before the first = on a line is the
     * key and the rest, further = signs included, is the value. A newline stores the pair and a \r
     * cuts the value there. Example: a=b=c\r\n stores key a with value b=c. Lines without = are
     * dropped, except the very first, since currentKey starts as an empty string.
     */
    private void load() {
        try {
            boolean newLine = true;
            boolean readValue = false;
            int c;
            String currentKey = "";
            StringBuffer sb = new StringBuffer();

            while ((c = this.stream.read()) >= 0) {
                // A # at the start of a line skips through its newline, so the newline branch does
                // not run for comment lines.
                if (c == '#' && newLine) {
                    while (c != '\n' && c >= 0) {
                        c = this.stream.read();
                    }
                } else if (c == '\n') {
                    String s = sb.toString();
                    if (s.indexOf('\r') != -1) {
                        s = s.substring(0, s.indexOf('\r'));
                    }
                    sb.delete(0, sb.length());

                    if (currentKey != null) {
                        this.properties.put(currentKey, s);
                    }

                    newLine = true;
                    readValue = false;
                    currentKey = null;
                } else if (c == '=') {
                    if (!readValue) {
                        currentKey = sb.toString();
                        sb.delete(0, sb.length());
                        readValue = true;
                    } else {
                        sb.append((char) c);
                    }
                } else {
                    sb.append((char) c);
                    newLine = false;
                }
            }

            // The last line may lack a newline, so the pending pair is stored after the loop as
            // well.
            String s = sb.toString();
            if (s.indexOf('\r') != -1) {
                s = s.substring(0, s.indexOf('\r'));
            }

            if (currentKey != null) {
                this.properties.put(currentKey, s);
            }

        } catch (IOException ex) {
            // keep the properties read so far
        }
    }

    /**
     * Example: baseName app.strings with language en and country US tries /app/strings.properties,
     * then /app/strings.properties_en, then /app/strings.properties_en_US. Each one found replaces
     * the previous, so the most specific existing resource wins. If none exists, an MqttException
     * with code 0 is thrown.
     */
    public static PropertyFile forBundle(String baseName) throws MqttException {
        LocaleInfo manager = LocaleInfo.getInstance();

        String propertyKey = new StringBuffer("/")
                .append(baseName.replace('.', '/'))
                .append(".properties")
                .toString();
        
        InputStream inputStream = manager.getClass()
                .getResourceAsStream(propertyKey);

        InputStream locatedStream = manager.getClass().getResourceAsStream(
                new StringBuffer().append(propertyKey).append('_')
                .append(LocaleInfo.getLanguage(manager)).toString());
        if (locatedStream != null) {
            inputStream = locatedStream;
        }

        locatedStream = manager.getClass().getResourceAsStream(
                new StringBuffer().append(propertyKey)
                .append('_').append(LocaleInfo.getLanguage(manager))
                .append('_').append(LocaleInfo.getCountry(manager)).toString());
        if (locatedStream != null) {
            inputStream = locatedStream;
        }

        if(inputStream != null) {
            return new PropertyFile(inputStream);
        } else {
            throw new MqttException(0);
        }
    }

    /**
     * Missing keys give an empty string rather than null.
     */
    public final String getProperty(String propName) {
        try {
            if (!this.properties.containsKey(propName)) {
                return "";
            } else {
                return (String) this.properties.get(propName);
            }
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
