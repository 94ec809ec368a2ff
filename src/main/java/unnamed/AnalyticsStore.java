/*
 * Holds pending analytics events in memory and persists them through CacheableRecord. One lock
 * guards adding, appending, replacing, JSON building and writing. readFrom and writeTo put a
 * one-byte tag before each event so it comes back as the right class. clearEvents swaps in a new
 * list instead of emptying the old one. A list taken earlier through getEvents therefore keeps its
 * events, and FailureCallback uses that to restore them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AnalyticsStore extends CacheableRecord
{
    private ObjectList events;
    private Object lock;
    
    public AnalyticsStore() {
        super("analitics");
        this.events = new ObjectList();
        this.lock = new Object();
        this.load();
        this.eventsAsString();
    }
    
    /**
     * Joins each event's toJson with commas and no brackets. For example, two events whose JSON is
     * {a} and {b} give {a},{b}. An empty list gives an empty string.
     */
    public final String eventsAsString() {
        String result;
        synchronized (this.lock) {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.events.size(); ++i) {
                final Callback event = (Callback)this.events.get(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(event.toJson());
            }
            result = sb.toString();
        }
        return result;
    }
    
    /**
     * Returns the live list without locking; a holder keeps the same object after clearEvents
     * replaces the field.
     */
    public final ObjectList getEvents() {
        return this.events;
    }
    
    public final void clearEvents() {
        final Object lock = this.lock;
        synchronized (lock) {
            this.events = new ObjectList();
            this.saveAsync();
        }
    }
    
    public final void appendEvents(final ObjectList list) {
        final Object lock = this.lock;
        synchronized (lock) {
            this.events.addAll(list);
        }
    }
    
    /**
     * Returns this.size() from the parent record, which logEvent compares with its 5120 limit. If
     * adding throws, every event is dropped and 0 is returned, so no size-triggered upload
     * follows.
     */
    public final long addEvent(final Callback event) {
        final Object lock = this.lock;
        synchronized (lock) {
            try {
                this.events.add(event);
                return this.size();
            }
            catch (Exception ex) {
                this.events = new ObjectList();
                this.saveAsync();
                return 0L;
            }
        }
    }
    
    /**
     * Expects an int count, then a tag byte and the event's own data for each event. A tag outside
     * 0 to 5 adds nothing.
     */
    public final void readFrom(final DataInputStream dataInputStream, final String s) throws IOException {
        final int count = dataInputStream.readInt();
        this.events = new ObjectList(count);
        for (int i = 0; i < count; ++i) {
            final byte type = dataInputStream.readByte();
            if (type == 0) {
                final FirstRunEvent firstRunEvent = new FirstRunEvent();
                firstRunEvent.readFrom(dataInputStream, s);
                this.events.add(firstRunEvent);
            }
            else if (type == 1) {
                final MessageReceivedEvent messageReceivedEvent = new MessageReceivedEvent();
                messageReceivedEvent.readFrom(dataInputStream, s);
                this.events.add(messageReceivedEvent);
            }
            else if (type == 2) {
                final MessageSentEvent messageSentEvent = new MessageSentEvent();
                messageSentEvent.readFrom(dataInputStream, s);
                this.events.add(messageSentEvent);
            }
            else if (type == 3) {
                final NotificationSettingsEvent notificationSettingsEvent = new NotificationSettingsEvent();
                notificationSettingsEvent.readFrom(dataInputStream, s);
                this.events.add(notificationSettingsEvent);
            }
            else if (type == 4) {
                final NuxFlowEvent nuxFlowEvent = new NuxFlowEvent();
                nuxFlowEvent.readFrom(dataInputStream, s);
                this.events.add(nuxFlowEvent);
            }
            else if (type == 5) {
                final AppStartEvent appStartEvent = new AppStartEvent();
                appStartEvent.readFrom(dataInputStream, s);
                this.events.add(appStartEvent);
            }
        }
    }
    
    /**
     * Tags are 0 FirstRunEvent, 1 MessageReceivedEvent, 2 MessageSentEvent, 3
     * NotificationSettingsEvent, 4 NuxFlowEvent and 5 AppStartEvent. A new event class needs a tag
     * here and a matching branch in readFrom, or saved data cannot be read back.
     */
    public final void writeTo(final DataOutputStream out, final String s) {
        try {
            synchronized (this.lock) {
                out.writeInt(this.events.size());
                for (int i = 0; i < this.events.size(); ++i) {
                    if (this.events.get(i) instanceof FirstRunEvent) {
                        out.writeByte(0);
                        ((BaseRecord)this.events.get(i)).writeTo(out, s);
                    }
                    else if (this.events.get(i) instanceof MessageReceivedEvent) {
                        out.writeByte(1);
                        ((BaseRecord)this.events.get(i)).writeTo(out, s);
                    }
                    else if (this.events.get(i) instanceof MessageSentEvent) {
                        out.writeByte(2);
                        ((BaseRecord)this.events.get(i)).writeTo(out, s);
                    }
                    else if (this.events.get(i) instanceof NotificationSettingsEvent) {
                        out.writeByte(3);
                        ((BaseRecord)this.events.get(i)).writeTo(out, s);
                    }
                    else if (this.events.get(i) instanceof NuxFlowEvent) {
                        out.writeByte(4);
                        ((BaseRecord)this.events.get(i)).writeTo(out, s);
                    }
                    else if (this.events.get(i) instanceof AppStartEvent) {
                        out.writeByte(5);
                        ((BaseRecord)this.events.get(i)).writeTo(out, s);
                    }
                }
            }
        }
        catch (Throwable t) {
            // An IOException from the stream leaves unchanged, although this method declares no
            // checked exceptions.
            throw sneakyThrow(t);
        }
    }
    
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // return type only lets callers write throw sneakyThrow(t).
        throw (T)thrown;
    }
}
