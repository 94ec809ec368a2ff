/*
 * Talks to a local phone service over a message connection in the Conv-BEB codec. open() connects,
 * starts run() on a thread of its own and sends a ProtocolVersion handshake. Requests go through
 * send(), which holds requestLock so only one is outstanding and waits on replyLock for the reply
 * that the receiver thread posts. The receiver passes messages named in methodNames to onMessage
 * and hands any other message to the waiting sender. close() sets connection to null, which wakes
 * a blocked sender and ends the receiver loop.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;

import java.io.IOException;

/**
 * Base of the clients of the phone's local services (phone status, product
 * info) over a local message connection with the Conv-BEB codec. It agrees on
 * the protocol version, sends requests and returns the reply, and hands the
 * service's notifications (the method names given) to {@link #onMessage}.
 * Failures are thrown as IOException without being declared, like the codec.
 */
public class LocalMessageConnection implements Runnable {
    /**
     * Each message is received into one reused buffer of this size and then copied out.
     */
    private static final int BUFFER_SIZE = 16384;
    /**
     * A sender waits at most 20 seconds for a matching reply before failing with "timeout".
     */
    private static final long REPLY_TIMEOUT = 20000L;

    private final String url;
    private final String versionPattern;
    private final String[] methodNames;

    /** The protocol version the service answered with. */
    public double protocolVersion;

    /**
     * Null means closed; run and send compare their own captured copy with this field to notice a
     * close or a reopen.
     */
    private LocalMessageProtocolConnection connection;
    private int transactionId;

    private final Object requestLock = new Object();
    private final Object replyLock = new Object();
    /**
     * The latest reply, stored by the receiver thread only while a sender is waiting and taken by
     * send.
     */
    private byte[] reply;
    private boolean waiting;

    public LocalMessageConnection(String url, String versionPattern, String[] methodNames) {
        this.url = url;
        this.versionPattern = versionPattern;
        this.methodNames = methodNames;
    }

    /** Connects and agrees on the protocol version; throws IOException when the service is missing. */
    public void open() {
        // Calling open again while connected does nothing.
        if (connection != null) {
            return;
        }
        try {
            connection = ConnectionUtil.open(url);
            // The receiver must already be running, because the handshake reply below reaches send
            // only through run.
            new Thread(this).start();

            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "Common");
            encoder.putStart(14, "message");
            encoder.put(13, "name", "ProtocolVersion");
            encoder.put(10, "version", versionPattern);
            encoder.putEnd(14, "message");
            encoder.putEnd(14, "event");
            // The handshake is sent with transaction id -1, so the first reply is accepted
            // whatever id it carries.
            byte[] answer = send(encoder.getData(), -1);
            String[] common = TempFileWriter.parseCommonMessage(answer, answer.length);
            if (!"ProtocolVersion".equals(common[0])) {
                throw new IOException(common[0] + ": " + common[1]);
            }
            // The version is read from the text of the answer, e.g. " 1.2" gives 1.2.
            protocolVersion = Double.parseDouble(common[1].trim());
        } catch (Throwable t) {
            // Closing on any failure lets a later ensureOpen start from scratch; failures that are
            // not IOExceptions are wrapped in one.
            close();
            throw rethrow(t instanceof IOException ? t : new IOException(t.toString()));
        }
    }

    public void close() {
        LocalMessageProtocolConnection c = connection;
        // The field is cleared before the connection is closed, so when run's pending receive
        // fails, run sees the change and does not call close a second time.
        connection = null;
        ConnectionUtil.close2(c);
        // Wakes a sender blocked in send; it finds connection changed and throws "connection
        // closed".
        synchronized (replyLock) {
            reply = null;
            replyLock.notifyAll();
        }
    }

    public final void ensureOpen() {
        if (connection == null) {
            open();
        }
    }

    public final synchronized int nextTransactionId() {
        // Ids stay within 15 bits: 32767 is followed by 0, and then the count goes on from 1.
        transactionId = (transactionId + 1) & 0x7fff;
        return transactionId;
    }

    /**
     * Sends a request and returns the reply, already inside its event and
     * past its name and transaction id.
     */
    public final DataDecoder sendAndReceive(byte[] data, int transId) {
        try {
            byte[] answer = send(data, transId);
            // Walks the reply's event start and name, and skips the trans_id integer when present,
            // so the caller reads the fields that follow.
            DataDecoder decoder = new DataDecoder("Conv-BEB", answer, 0, answer.length);
            decoder.getStart(14);
            decoder.getString(13);
            if (decoder.getName().equals("trans_id")) {
                decoder.getInteger(decoder.getType());
            }
            return decoder;
        } catch (Throwable t) {
            // The original exception is passed on unchanged, even a checked one, without being
            // declared.
            throw rethrow(t);
        }
    }

    /** Handles a notification of the service; notifications are dropped unless overridden. */
    protected void onMessage(byte[] message) {
    }

    private byte[] send(byte[] data, int transId) throws IOException {
        synchronized (requestLock) {
            LocalMessageProtocolConnection c = connection;
            if (c == null) {
                throw new IOException("not connected");
            }
            long deadline = System.currentTimeMillis() + REPLY_TIMEOUT;
            synchronized (replyLock) {
                // The old reply is cleared and waiting is set before sending, because run keeps a
                // reply only while waiting is true, so a fast reply still gets stored.
                reply = null;
                waiting = true;
            }
            try {
                c.send(data, 0, data.length);
                synchronized (replyLock) {
                    while (true) {
                        if (reply != null) {
                            byte[] answer = reply;
                            reply = null;
                            int id = transIdOf(answer);
                            // The reply is taken if the caller gave -1, the reply has no id, or
                            // the ids match; other replies are dropped and the wait goes on with
                            // the same deadline.
                            if (transId == -1 || id == -1 || id == transId) {
                                return answer;
                            }
                            continue;
                        }
                        if (connection != c) {
                            throw new IOException("connection closed");
                        }
                        long left = deadline - System.currentTimeMillis();
                        if (left <= 0L) {
                            throw new IOException("timeout");
                        }
                        try {
                            // Waiting releases replyLock so run can post a reply; after any
                            // wake-up the loop checks again.
                            replyLock.wait(left);
                        } catch (InterruptedException e) {
                            throw new IOException("interrupted");
                        }
                    }
                }
            } finally {
                synchronized (replyLock) {
                    // After this, replies that arrive late are dropped by run instead of being
                    // stored.
                    waiting = false;
                }
            }
        }
    }

    /** The transaction id of a reply, or -1 when it carries none. */
    private static int transIdOf(byte[] answer) {
        // Decodes the same way as sendAndReceive; a reply that fails to decode or has no trans_id
        // gives -1, which send accepts.
        try {
            DataDecoder decoder = new DataDecoder("Conv-BEB", answer, 0, answer.length);
            decoder.getStart(14);
            decoder.getString(13);
            if (decoder.getName().equals("trans_id")) {
                return (int) decoder.getInteger(decoder.getType());
            }
        } catch (Throwable t) {
        }
        return -1;
    }

    /** Receives messages until the connection closes. */
    public final void run() {
        // The loop runs only while this captured connection is still the current one.
        LocalMessageProtocolConnection c = connection;
        byte[] buffer = new byte[BUFFER_SIZE];
        while (c != null && c == connection) {
            byte[] message;
            try {
                int count = c.receive(buffer);
                message = new byte[count];
                System.arraycopy(buffer, 0, message, 0, count);
            } catch (IOException e) {
                // Only the current connection is closed, so a failure on a connection already
                // closed or replaced leaves a newer one open.
                if (c == connection) {
                    close();
                }
                return;
            }
            if (isNotification(message)) {
                try {
                    // onMessage runs on the receiver thread, so no replies are delivered while it
                    // runs.
                    onMessage(message);
                } catch (Throwable t) {
                    // A notification that cannot be read is dropped.
                }
            } else {
                synchronized (replyLock) {
                    // A message that arrives while no sender waits is dropped; a second one before
                    // the sender wakes replaces the first.
                    if (waiting) {
                        reply = message;
                        replyLock.notifyAll();
                    }
                }
            }
        }
    }

    private boolean isNotification(byte[] message) {
        try {
            DataDecoder decoder = new DataDecoder("Conv-BEB", message, 0, message.length);
            decoder.getStart(14);
            String name = decoder.getString(13);
            for (int i = 0; i < methodNames.length; ++i) {
                // Names are compared ignoring case; a message that cannot be decoded counts as a
                // reply.
                if (methodNames[i].equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Callers write "throw rethrow(t)" so the compiler sees a throw; sneaky always throws first,
     * so null is never returned.
     */
    static RuntimeException rethrow(Throwable t) {
        LocalMessageConnection.<RuntimeException>sneaky(t);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
