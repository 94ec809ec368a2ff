/*
 * Reads text lines from a byte stream in a named encoding. The stream is wrapped in BufferedInput,
 * and characters are decoded one at a time through InputStreamReader.read until a line ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class LineReader extends InputStreamReader {

    /**
     * The InputStreamReader constructor throws UnsupportedEncodingException when the platform does
     * not support the encoding.
     */
    public LineReader(final InputStream inputStream, final String encoding) throws UnsupportedEncodingException {
        super(new BufferedInput(inputStream), encoding);
    }

    // Reads up to the next CR or LF; returns null at the end of the stream when nothing was read.
    public final String readLine() throws IOException {
        StringBuffer sb = null;
        int c = 0;
        boolean ready = false;
        // The buffer is created only on the first ordinary character. A terminator seen first
        // therefore ends the loop with sb null, and an empty string is returned. For example, the
        // stream "ab\n" gives "ab" and then null.
        while (!ready) {
            if ((c = this.read()) == -1) {
                if (sb == null || sb.length() == 0) {
                    return null;
                }
                // End of stream after some text still returns that text, so a last line without a
                // terminator is not lost.
                ready = true;
            }
            else if (c == 10 || c == 13) {
                ready = true;
            }
            else {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append((char)c);
            }
        }
        if (sb != null) {
            return sb.toString();
        }
        return "";
    }
}
