package unnamed;

import java.io.IOException;

/**
 * Client that asks the MB server to shut down.
 */
public final class ShutdownClient extends BaseClient {
    
    private int [] serverVersion = new int [2]; 

    public ShutdownClient() {
        super("localmsg://nokia.ombserver", "2.1");
    }

    public final void parseServerVersion() {
        super.parseServerVersion();
		String[] arr = ListNode.split(super.versionString, '.');
        this.serverVersion[0] = Integer.parseInt(arr[0]);
        this.serverVersion[1] = Integer.parseInt(arr[1]);
    }

    /**
     * Sends the Shutdown request to the MB server.
     */
    public final void shutdown() throws MbException {
        long transId;
        RequestBuilder req;
        ResponseReader resp;

        try {
            // Form and send the Shutdown message

            req = new RequestBuilder();
            transId = writeHeader(req, "Shutdown");
            req.finish();
            resp = sendRequest(req.body.toByteArray(), transId);

            resp.expect("event", -2);
        } catch (final IOException e) {
            return;
        } catch (final FormatException e) {
            return;
        }
    }

    /**
     * Writes a message type and returns the transaction ID.
     */
    private long writeHeader(final RequestBuilder req,
        final String value) {
        final long transId = nextTransId();

        req.beginField("event");
        req.putStringValue("name", value);
        req.putNamedLong("trans_id", transId);
        return transId;
    }

    /**
     * Sends a request and returns the reply.
     *
     * @throws MbException if the exchange fails or the reply status is not 0
     */
    private final ResponseReader sendRequest(final byte[] body,
        final long transaction) throws MbException {
        ResponseReader reply = null;
        int code;

        try {
            reply = exchange(body, transaction, 0L);
            code = reply.field("status").asCode();
        } catch (final IOException e) {
            code = 10;
        } catch (final FormatException e) {
            code = 7;
        }

        if (code != 0) {
            throw new MbException(code, (byte) 0);
        }

        return reply;
    }

    public final void reset() {
        super.reset();
    }
}
