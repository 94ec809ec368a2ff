/*
 * Runs one request-reply exchange with a named platform service over a local message connection.
 * It opens the service, sends a handshake naming the protocol version and client, then sends the
 * subclass's request and feeds each reply to decodeResponse. A return of 2 means read another
 * reply, 1 means done, and 0 means failure. On failure or any exception, the connection is closed
 * and the exchange is repeated once with the fallback version, if any; otherwise the result is
 * null.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public abstract class SapiAction {
    private String serviceName;
    private String protocolVersion;
    private String fallbackVersion;
    /**
     * Set on the first fallback attempt, so a failing fallback ends with null instead of starting
     * again.
     */
    private boolean fallbackTried;
    private LocalMessageProtocolConnection connection;
    private DataEncoder encoder;
    private DataDecoder decoder;
    private static int maxRetries = 20;
    /**
     * Bundle of the latest reply, handed out by getResult after a success.
     */
    private Bundle result;

    public SapiAction(String serviceName, String protocolVersion) {
        this(serviceName, protocolVersion, null);
    }

    public SapiAction(String serviceName, String protocolVersion, String fallbackVersion) {
        this.serviceName = serviceName;
        this.protocolVersion = protocolVersion;
        this.fallbackVersion = fallbackVersion;
        this.connection = null;
    }

    /**
     * Returns the request bytes, or null to abandon this protocol version.
     */
    public abstract byte[] encodeRequest(DataEncoder encoder);

    /**
     * Must return 1 for success, 2 to wait for another reply, or 0 for failure, filling the bundle
     * on success.
     */
    public abstract int decodeResponse(DataDecoder decoder, Bundle result);

    protected abstract String getActionName();

    protected final Bundle run() {
        return this.connect(this.protocolVersion);
    }

    /**
     * Closes the current connection first. The fallback is tried only when one was given and has
     * not been used yet.
     */
    private Bundle connectFallback() {
        this.closeConnection();
        if (this.fallbackVersion != null && !this.fallbackTried) {
            this.fallbackTried = true;
            return this.connect(this.fallbackVersion);
        } else {
            return null;
        }
    }

    private void closeConnection() {
        if (this.connection != null) {
            try {
                Connection connection = this.connection;
                connection.close();
            } catch (IOException ignored) {
            }
        }

        this.connection = null;
    }

    /**
     * Closing here means a successful exchange does not leave the connection open.
     */
    private Bundle getResult() {
        this.closeConnection();
        return this.result;
    }

    private Bundle connect(String protocolVersion) {
        String connectionUrl;
        try {
            connectionUrl = (new StringBuffer("localmsg://")).append(this.serviceName).toString();
            this.connection = (LocalMessageProtocolConnection) Connector.open(connectionUrl);
            if (this.connection == null) {
                (new StringBuffer("Could not opened to:")).append(this.serviceName);
                return this.connectFallback();
            }

            String requestedVersion = protocolVersion;
            SapiAction conn = this;
            // The handshake event nests a "ProtocolVersion" message carrying the requested version
            // and a "Common" message carrying the client name.
            conn.encoder = new DataEncoder("Conv-BEB");
            conn.encoder.putStart(14, "event");
            conn.encoder.put(13, "name", "Common");
            conn.encoder.putStart(14, "message");
            conn.encoder.put(13, "name", "ProtocolVersion");
            conn.encoder.put(10, "version", requestedVersion);
            conn.encoder.putEnd(14, "message");
            conn.encoder.putStart(14, "message");
            conn.encoder.put(13, "name", "Common");
            conn.encoder.put(10, "client", "DemoClient02");
            conn.encoder.putEnd(14, "message");
            conn.encoder.putEnd(14, "event");
            byte[] data;
            if ((data = conn.encoder.getData()) != null) {
                conn.connection.send(data, 0, data.length);
            }

            conn = this;
            // Each receive uses a fresh 153600-byte buffer, and the decoder reads only the count
            // of bytes returned.
            byte[] buffer = new byte[153600];
            int count = conn.connection.receive(buffer);
            conn.decoder = new DataDecoder("Conv-BEB", buffer, 0, count);
            conn.decoder.getStart(14);
            // A reply named "Common" holds one nested message, which is consumed before the outer
            // event is closed.
            if (conn.decoder.getString(13).equals("Common")) {
                conn.decoder.getStart(14);
                if (conn.decoder.getString(13).equals("ProtocolVersion") && conn.decoder.getString(10).equals("")) {
                    new String("Not Supported");
                }

                conn.decoder.getEnd(14);
            }

            conn.decoder.getEnd(14);
            conn.encoder = new DataEncoder("Conv-BEB");
            byte[] requestData = this.encodeRequest(this.encoder);
            this.encoder = null;
            if (requestData == null) {
                return this.connectFallback();
            } else {
                int status;
                this.connection.send(requestData, 0, requestData.length);
                do {
                    buffer = new byte[153600];
                    count = this.connection.receive(buffer);
                    this.decoder = new DataDecoder("Conv-BEB", buffer, 0, count);
                    // Each reply gets a fresh bundle tagged with the subclass's action name under
                    // "sapi_type", so only the last reply's entries are returned.
                    this.result = new Bundle();
                    this.result.put("sapi_type", this.getActionName());
                    status = this.decodeResponse(this.decoder, this.result);
                    this.decoder = null;
                    if (status != 2 && this.maxRetries < 0) {
                        status = 0;
                    }

                    if (status != 2) {
                        Thread.sleep(500L);
                    }
                } while (status == 2);

                // A 0 leads to the fallback attempt; a 1 closes the connection and returns the
                // bundle.
                return status == 0 ? this.connectFallback() : this.getResult();
            }
        } catch (Exception e) {
            return this.connectFallback();
        }
    }
}
