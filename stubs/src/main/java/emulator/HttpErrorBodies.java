/*
 * Stand-in for the phone's HTTP stack where MicroEmulator's differs: a MIDP HttpConnection reads the body of any
 * answer, while MicroEmulator's (over java.net) throws an IOException from openInputStream when the status is 400 or
 * more, so the app never saw the server's error (the Graph API answers an expired session with 400 and code 190).
 * Installed as java.net's http handler, it gives MicroEmulator connections whose input stream is the error body
 * for those statuses; everything else is the JDK's own connection.
 */
package emulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class HttpErrorBodies extends URLStreamHandler {
    /** An http URL made before the handler is installed: URLs made relative to it keep the JDK's handler. */
    private static URL jdk;

    /** Makes the http: URLs of this JVM use it (once). */
    public static synchronized void install() {
        if (jdk == null) {
            try {
                jdk = new URL("http://127.0.0.1/");
            } catch (java.net.MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpErrorBodies() : null);
        }
    }

    protected URLConnection openConnection(URL url) throws IOException {
        return new Answer(url, (HttpURLConnection) new URL(jdk, url.toString()).openConnection());
    }

    /** The JDK's connection, but for the input stream of an error status. */
    private static final class Answer extends HttpURLConnection {
        private final HttpURLConnection jdk;

        Answer(URL url, HttpURLConnection jdk) {
            super(url);
            this.jdk = jdk;
        }

        public InputStream getInputStream() throws IOException {
            if (jdk.getResponseCode() >= 400 && jdk.getErrorStream() != null) {
                return jdk.getErrorStream();
            }
            return jdk.getInputStream();
        }

        public void connect() throws IOException { jdk.connect(); }
        public void disconnect() { jdk.disconnect(); }
        public boolean usingProxy() { return jdk.usingProxy(); }
        public OutputStream getOutputStream() throws IOException { return jdk.getOutputStream(); }
        public int getResponseCode() throws IOException { return jdk.getResponseCode(); }
        public String getResponseMessage() throws IOException { return jdk.getResponseMessage(); }
        public String getHeaderField(String name) { return jdk.getHeaderField(name); }
        public String getHeaderField(int n) { return jdk.getHeaderField(n); }
        public String getHeaderFieldKey(int n) { return jdk.getHeaderFieldKey(n); }
        public void setRequestMethod(String method) throws java.net.ProtocolException { jdk.setRequestMethod(method); }
        public String getRequestMethod() { return jdk.getRequestMethod(); }
        public void setRequestProperty(String key, String value) { jdk.setRequestProperty(key, value); }
        public String getRequestProperty(String key) { return jdk.getRequestProperty(key); }
        public void setDoOutput(boolean output) { jdk.setDoOutput(output); }
        public void setInstanceFollowRedirects(boolean follow) { jdk.setInstanceFollowRedirects(follow); }
    }
}
