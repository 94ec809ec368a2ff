/*
 * Stand-in for the phone's side of a Nokia S40 "localmsg://" connection: the phone's own services, which
 * MicroEmulator lacks. A request the app sends is decoded with the codec stand-in (DataDecoder) and answered into
 * a queue that receive() takes from; a service may also queue events of its own. Every service first answers the
 * app's "Common" / "ProtocolVersion" handshake with its version. open() picks the service by its name.
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public abstract class LocalMessageService implements LocalMessageProtocolConnection {
    protected final MIDlet midlet;
    private final String version;
    private final Vector<byte[]> inbox = new Vector<byte[]>();
    private boolean closed;

    protected LocalMessageService(MIDlet midlet, String version) {
        this.midlet = midlet;
        this.version = version;
    }

    public static LocalMessageProtocolConnection open(String service, MIDlet midlet) throws IOException {
        if (service.equals("nokia.ombserver")) {
            return new NotificationService(midlet);
        } else if (service.equals("nokia.phone-status")) {
            return new PhoneStatusService(midlet);
        } else if (service.equals("nokia.product-info")) {
            return new ProductInfoService(midlet);
        } else if (service.equals("nokia.application-manager")) {
            return new ApplicationManagerService(midlet);
        } else if (service.equals("nokia.file-ui")) {
            return new FileUiService(midlet);
        } else if (service.equals("nokia.image-processing")) {
            return new ImageProcessingService(midlet);
        }
        throw new ConnectionNotFoundException("no phone service " + service);
    }

    /** The version answered to the app's ProtocolVersion request for this one (empty: not supported). */
    protected String answerVersion(String requested) {
        return version;
    }

    /** Answers one request: name is the event's name; the decoder stands after it (and after trans_id). */
    protected abstract void handle(String name, long transId, int transTag, DataDecoder request) throws IOException;

    public void send(byte[] data, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        DataDecoder request = new DataDecoder("Conv-BEB", data, offset, length);
        request.getStart(14);
        String name = request.getString(13);
        if (name.equals("Common")) {
            request.getStart(14);
            request.getString(13);
            DataEncoder reply = event(name, -1, 0);
            reply.putStart(14, "message");
            reply.put(13, "name", "ProtocolVersion");
            reply.put(10, "version", answerVersion(request.getString(10)));
            reply.putEnd(14, "message");
            queue(reply);
            return;
        }
        long transId = -1;
        int transTag = 5;
        if (request.listHasMoreItems() && request.getName().equals("trans_id")) {
            transTag = request.getType();
            transId = request.getInteger(transTag);
        }
        handle(name, transId, transTag, request);
    }

    public int receive(byte[] buffer) throws IOException {
        synchronized (inbox) {
            while (inbox.isEmpty() && !closed) {
                try {
                    inbox.wait();
                } catch (InterruptedException e) {
                    throw new IOException("interrupted");
                }
            }
            if (inbox.isEmpty()) {
                throw new IOException("connection closed");
            }
            byte[] message = inbox.remove(0);
            System.arraycopy(message, 0, buffer, 0, message.length);
            return message.length;
        }
    }

    public void close() {
        synchronized (inbox) {
            closed = true;
            inbox.notifyAll();
        }
    }

    protected final boolean isClosed() {
        return closed;
    }

    /** An answer or event: its "event" container, name and, for an answer, the request's trans_id. */
    protected static DataEncoder event(String name, long transId, int transTag) {
        DataEncoder event = new DataEncoder("Conv-BEB");
        event.putStart(14, "event");
        event.put(13, "name", name);
        if (transId != -1) {
            event.put(transTag, "trans_id", transId);
        }
        return event;
    }

    /** Closes the event and hands it to the app's next receive(). */
    protected final void queue(DataEncoder event) {
        event.putEnd(14, "event");
        synchronized (inbox) {
            if (!closed) {
                inbox.addElement(event.getData());
                inbox.notifyAll();
            }
        }
    }
}
