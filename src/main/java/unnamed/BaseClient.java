package unnamed;

import com.nokia.mid.s40.io.LocalMessageProtocolConnection;

import java.io.IOException;
import java.util.Vector;

/**
 * Base of the clients of the phone's notification (MB) server, reached as a
 * local message connection. It agrees on the protocol version, sends requests
 * and waits for the reply with the same transaction id, and hands the
 * server's unsolicited events (the message names given) to
 * {@link #handleMessage}.
 */
public abstract class BaseClient implements Runnable {
    private static final int BUFFER_SIZE = 65536;

    private final String url;
    private final String requiredVersion;
    private final String[] messageNames;

    /** The protocol version the server answered with. */
    protected String versionString;

    private LocalMessageProtocolConnection connection;
    private Thread receiver;
    private long transId;
    private long requestTimeout;

    private final Object requestLock = new Object();
    private final Object replyLock = new Object();
    private byte[] reply;
    private boolean waiting;
    private final Vector events = new Vector();

    protected BaseClient(String url, String version) {
        this(url, version, new String[0]);
    }

    protected BaseClient(String url, String version, String[] messageNames) {
        this.url = url;
        this.requiredVersion = version;
        this.messageNames = messageNames;
    }

    /**
     * Connects to the server and agrees on the protocol version.
     *
     * @param connectTimeout time allowed for the version handshake, in ms
     * @param requestTimeout time allowed for each later request, in ms
     * @throws MbException reason 10 when the server cannot be reached
     */
    public final void open(long connectTimeout, long requestTimeout) throws MbException {
        reset();
        this.requestTimeout = requestTimeout;
        try {
            final LocalMessageProtocolConnection c = connection = ConnectionUtil.open(url);
            receiver = new Thread(this);
            receiver.start();
            new Thread(new Runnable() {
                public void run() {
                    dispatchEvents(c);
                }
            }).start();

            RequestBuilder req = new RequestBuilder();
            req.beginField("event");
            req.putStringValue("name", "Common");
            req.beginField("message");
            req.putStringValue("name", "ProtocolVersion");
            req.putString("version", requiredVersion);
            req.finish();
            byte[] answer = send(req.body.toByteArray(), -1L, connectTimeout);
            String[] common = CommonMessage.parseCommonMessage(answer, answer.length);
            if (!"ProtocolVersion".equals(common[0]) || DeviceInfo.isBlank(common[1])) {
                throw new MbException(3, (byte) 0);
            }
            versionString = common[1];
            parseServerVersion();
        } catch (MbException e) {
            reset();
            throw e;
        } catch (Exception e) {
            reset();
            throw new MbException(10, (byte) 0);
        }
    }

    /**
     * Picks the server version to use when the server lists several
     * ("2.1,2.3"): the required one if offered, otherwise the last.
     */
    public void parseServerVersion() {
        String versions = versionString.trim();
        String[] list = ListNode.split(versions, ',');
        String chosen = list[list.length - 1].trim();
        for (int i = 0; i < list.length; ++i) {
            if (list[i].trim().equals(requiredVersion)) {
                chosen = requiredVersion;
            }
        }
        versionString = chosen;
    }

    public final synchronized long nextTransId() {
        return ++transId;
    }

    /**
     * Sends a request and returns its reply, positioned inside the reply's
     * event after its name and transaction id.
     *
     * @param timeout in ms; 0 uses the request timeout given to open
     */
    public final ResponseReader exchange(byte[] body, long transId, long timeout)
            throws IOException, FormatException {
        byte[] answer = send(body, transId, timeout > 0L ? timeout : requestTimeout);
        ResponseReader reader = new ResponseReader(answer, answer.length);
        reader.expect("event", 14);
        reader.expect("name", 13);
        reader.field("trans_id");
        return reader;
    }

    public final boolean isActive() {
        return connection != null && receiver != null && receiver.isAlive();
    }

    /** Closes the connection and stops receiving. */
    public void reset() {
        LocalMessageProtocolConnection c = connection;
        connection = null;
        receiver = null;
        ConnectionUtil.close2(c);
        synchronized (replyLock) {
            reply = null;
            replyLock.notifyAll();
        }
    }

    /** Handles an unsolicited event of the server; a client that takes no events rejects it. */
    protected void handleMessage(byte[] body) throws IOException, FormatException {
        throw new FormatException("unexpected event");
    }

    /** Sends and waits for the reply with the transaction id (any reply for -1). */
    private byte[] send(byte[] body, long id, long timeout) throws IOException {
        synchronized (requestLock) {
            LocalMessageProtocolConnection c = connection;
            if (c == null) {
                throw new IOException("not connected");
            }
            long deadline = System.currentTimeMillis() + timeout;
            synchronized (replyLock) {
                reply = null;
                waiting = true;
            }
            try {
                c.send(body, 0, body.length);
                synchronized (replyLock) {
                    while (true) {
                        if (reply != null) {
                            byte[] answer = reply;
                            reply = null;
                            if (id == -1L || transIdOf(answer) == id) {
                                return answer;
                            }
                            continue;
                        }
                        long left = deadline - System.currentTimeMillis();
                        if (connection != c) {
                            throw new IOException("connection closed");
                        }
                        if (timeout > 0L && left <= 0L) {
                            throw new IOException("timeout");
                        }
                        try {
                            replyLock.wait(timeout > 0L ? left : 0L);
                        } catch (InterruptedException e) {
                            throw new IOException("interrupted");
                        }
                    }
                }
            } finally {
                synchronized (replyLock) {
                    waiting = false;
                }
            }
        }
    }

    private static long transIdOf(byte[] answer) {
        try {
            ResponseReader reader = new ResponseReader(answer, answer.length);
            reader.expect("event", 14);
            return reader.field("trans_id").asInt() & 0xffffffffL;
        } catch (Exception e) {
            return -1L;
        }
    }

    /** Receives messages until the connection closes. */
    public final void run() {
        LocalMessageProtocolConnection c = connection;
        byte[] buffer = new byte[BUFFER_SIZE];
        while (c != null && c == connection) {
            byte[] message;
            try {
                int count = c.receive(buffer);
                message = new byte[count];
                System.arraycopy(buffer, 0, message, 0, count);
            } catch (IOException e) {
                if (c == connection) {
                    reset();
                }
                return;
            }
            if (isEvent(message)) {
                synchronized (events) {
                    events.addElement(message);
                    events.notifyAll();
                }
            } else {
                synchronized (replyLock) {
                    if (waiting) {
                        reply = message;
                        replyLock.notifyAll();
                    }
                }
            }
        }
    }

    /** Hands the server's events to handleMessage on a thread of their own, so that a listener may make requests. */
    private void dispatchEvents(LocalMessageProtocolConnection c) {
        while (true) {
            byte[] message;
            synchronized (events) {
                while (events.isEmpty()) {
                    if (c != connection) {
                        return;
                    }
                    try {
                        events.wait(1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                message = (byte[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            try {
                handleMessage(message);
            } catch (Exception e) {
                // A malformed event is dropped.
            }
        }
    }

    private boolean isEvent(byte[] message) {
        try {
            ResponseReader reader = new ResponseReader(message, message.length);
            reader.expect("event", 14);
            String name = reader.expect("name", 13).asString();
            for (int i = 0; i < messageNames.length; ++i) {
                if (messageNames[i].equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
