package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

/**
 * A session with the phone's application manager: asks it to remove a MIDlet
 * (identified by name and vendor) and reports its application events
 * ("Installed", "Updated", "Launched", "SwitchedToForeground") to the callback
 * through putEntry(eventType, application).
 */
public final class NotificationsManager extends LocalMessageConnection {
    private static final String[] eventNames = {"AppEvent"};

    private Callback callback;

    private NotificationsManager() {
        super("localmsg://nokia.application-manager", "1.0", eventNames);
    }

    /** Opens a new session; throws IOException when the service is missing. */
    public static NotificationsManager getInstance() {
        NotificationsManager manager = new NotificationsManager();
        manager.open();
        return manager;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Asks the application manager to remove the MIDlet; throws IOException if it refuses. */
    public final void register(NotificationKey key) {
        try {
            ensureOpen();
            DataEncoder request = new DataEncoder("Conv-BEB");
            request.putStart(0x0e, "event");
            request.put(13, "name", "Uninstall");
            int transId = nextTransactionId();
            request.put(5, "trans_id", transId);
            request.put(11, "midlet_name", key.name);
            request.put(11, "midlet_vendor", key.vendor);
            request.putEnd(0x0e, "event");
            DataDecoder result = sendAndReceive(request.getData(), transId);
            String status = result.getString(10);
            result.getEnd(0x0e);
            if (!status.equalsIgnoreCase("OK")) {
                throw new IOException("Uninstall failed: " + status);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /** Ends the session. */
    public final void reset() {
        callback = null;
        close();
    }

    protected final void onMessage(byte[] message) {
        try {
            DataDecoder event = new DataDecoder("Conv-BEB", message, 0, message.length);
            event.getStart(0x0e);
            event.getString(13);
            String eventType = event.getString(10);
            String name = event.getString(11);
            String vendor = event.getString(11);
            event.getEnd(0x0e);
            Callback listener = callback;
            if (listener != null) {
                listener.putEntry(eventType, new NotificationKey(name, vendor));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
