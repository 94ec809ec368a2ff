/*
 * Stand-in for the phone's speaker on a machine without a sound device (Java Sound has no line to play on, as under
 * Xvfb in a container): Manager gives it for a sound that Java Sound decodes but cannot play. It plays the sound's
 * length in silence: start() reports STARTED, and END_OF_MEDIA once the sound's duration has passed; the emulator's
 * log says what was played.
 */
package javax.microedition.media;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import org.microemu.midp.media.BasicPlayer;

final class SpeakerlessPlayer extends BasicPlayer {
    private static final Timer PLAYING = new Timer("speakerless sound", true);

    private final String type;
    private final long duration;

    /** A sound of this type lasting duration microseconds. */
    SpeakerlessPlayer(String type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public synchronized void start() throws MediaException {
        if (getState() == STARTED) {
            return;
        }
        super.start();
        System.out.println("Sound played without a speaker: " + type + ", " + duration / 1000 + " ms");
        tell(PlayerListener.STARTED, new Long(0));
        PLAYING.schedule(new TimerTask() {
            public void run() {
                if (getState() == STARTED) {
                    setState(PREFETCHED);
                    tell(PlayerListener.END_OF_MEDIA, new Long(duration));
                }
            }
        }, Math.max(1, duration / 1000));
    }

    public void close() {
        setState(CLOSED);
        tell(PlayerListener.CLOSED, null);
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String controlType) {
        return null;
    }

    private void tell(String event, Object data) {
        for (Enumeration<?> e = getListenersVector() == null ? null : getListenersVector().elements();
                e != null && e.hasMoreElements(); ) {
            ((PlayerListener) e.nextElement()).playerUpdate(this, event, data);
        }
    }
}
