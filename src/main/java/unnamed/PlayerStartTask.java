/*
 * Background task that reopens the camera. It closes any player the VideoCapture already holds,
 * then creates and realizes a capture player. It passes the player's VideoControl to the canvas,
 * shows the canvas full screen and starts the preview. onError reports failures through fail,
 * which notifies the listener and disposes the capture.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

final class PlayerStartTask extends AsyncTask {
    private final VideoCapture owner;

    PlayerStartTask(VideoCapture owner) {
        this.owner = owner;
    }

    protected final Object doInBackground() {
        try {
            VideoCapture.closePlayerOf(owner);
            owner.player = Manager.createPlayer("capture://image");

            if (owner.player == null) {
                throw new IllegalStateException("Cant init the player");
            }

            // The player must be realized before getControl can return its VideoControl.
            owner.player.realize();

            owner.videoControl = (VideoControl) ((Controllable) owner.player).getControl("VideoControl");

            owner.canvas.onVideoReady(owner.videoControl, owner);
            owner.videoControl.setVisible(true);
            owner.canvas.setFullScreenMode(true);
            owner.display.setCurrent(owner.canvas);
            owner.player.start();
            owner.canvas.repaint();
            return null;
        } catch (Error err) {
            throw new IllegalStateException();
        } catch (Exception exc) {
            throw new IllegalStateException();
        }
    }

    protected final void onError(Exception exc) {
        owner.fail("Exception occurred: " + exc.toString());
    }
}
