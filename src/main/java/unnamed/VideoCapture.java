/*
 * Drives a camera capture through an MMAPI Player and turns snapshot bytes into a scaled sprite.
 * Starting the capture and taking a snapshot each run as an asynchronous task on one static pool
 * shared by every instance, and the tasks are kept in fields so dispose can cancel them. The class
 * also listens to its player and forwards error events to the listener as text. closePlayer tears
 * the player down step by step according to its current state, and dispose calls it while
 * restoring the previous screen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class VideoCapture extends HandlerBase implements PlayerListener {

    protected CaptureCanvas canvas;
    /**
     * Static, so the tasks of every VideoCapture instance queue on this same pool.
     */
    private static TaskPool dispatcher = new TaskPool();
    private AsyncTask captureTask;
    private AsyncTask snapshotTask;

    protected VideoControl videoControl;
    protected String snapshotEncoding;
    protected byte[] snapshotBytes;
    protected Player player;

    public VideoCapture(CaptureCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The repaint is requested right away, without waiting for the player task to run.
     */
    public final void startCapture() {
        captureTask = new PlayerStartTask(this);
        captureTask.executeOn(dispatcher);
        BaseMidlet.displayCanvas.requestRepaint();
    }

    /**
     * With a property such as "...jpeg..." this yields "encoding=jpeg&width=480&height=640". If
     * the property is null, or names none of the four spellings, only the size part is set.
     */
    public final void configureEncoding() {
        boolean findJpeg = false;
        String encodings = System.getProperty("video.snapshot.encodings");
        if (encodings != null) {
            findJpeg = encodings.indexOf("jpg") >= 0
                    || encodings.indexOf("JPG") >= 0
                    || encodings.indexOf("jpeg") >= 0
                    || encodings.indexOf("JPEG") >= 0;
        }
        if (findJpeg) {
            snapshotEncoding = "encoding=jpeg";
            snapshotEncoding += "&width=480&height=640";
        } else {
            snapshotEncoding = "width=480&height=640";
        }
    }

    /**
     * The previous displayable is restored and the owner gets a null result before the player is
     * closed and the references are cleared.
     */
    public final void dispose() {
        if (display.getCurrent() != current) {
            display.setCurrent(current);
        }
        if (owner != null) owner.onResult(null);
        this.closePlayer();
        display = null;
        current = null;
        if (canvas != null) {
            canvas.onFinished();
            canvas = null;
        }
        this.listener = null;
        if (captureTask != null) {
            captureTask.cancel();
            captureTask = null;
        }
        if (snapshotTask != null) {
            snapshotTask.cancel();
        }
        snapshotTask = null;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // Each other event type is ignored.
        if ((event == PlayerListener.ERROR || event == "recordError")) {
            if (listener != null) listener.onResult("An error event occur: " + event);
        }
    }

    public final void takeSnapshot() {
        snapshotTask = new SnapshotTask(this);
        snapshotTask.executeOn(dispatcher);
    }

    private void closePlayer() {
        try {
            if (player != null) {
                // The player is stepped down from its state: STARTED stops, deallocates and
                // closes; PREFETCHED deallocates and closes; REALIZED or UNREALIZED only closes.
                if (player.getState() != Player.CLOSED) {
                    if (player.getState() == Player.STARTED) {
                        player.stop();
                        player.deallocate();
                        player.close();
                    } else if (player.getState() == Player.PREFETCHED) {
                        player.deallocate();
                        player.close();
                    } else if (player.getState() == Player.REALIZED
                            || player.getState() == Player.UNREALIZED) {
                        player.close();
                    }
                } else {
                    player.close();
                }
                // An exception in any step is swallowed and skips this line, so the field keeps
                // the player.
                player = null;
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Returns null when the bytes can't be decoded. The stream is closed in every case by the
     * finally block.
     */
    public static final ImageSprite decodeImage(byte[] data, int w, int h) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            Image snapshot;
            if ((snapshot = Image.createImage(bais)) == null) {
                return null;
            }
            Image scaledImage = BoundsUtil.scaleImage(snapshot, w, h,
                    17);
            return new ImageSprite(scaledImage);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bais.close();
            } catch (IOException e) {
            }
        }
    }

    // Lets the capture task release a previously opened player.
    static void closePlayerOf(VideoCapture capture) {
        capture.closePlayer();
    }
}
