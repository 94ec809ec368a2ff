/*
 * Background task that takes one camera frame as encoded bytes through the VideoCapture's
 * VideoControl and stores them in snapshotBytes. On success it hands the bytes to the handler and
 * disposes the capture. On failure the listener receives the error text through fail.
 */
package unnamed;

import javax.microedition.media.MediaException;

final class SnapshotTask extends AsyncTask {
    private final VideoCapture owner;

    SnapshotTask(VideoCapture owner) {
        this.owner = owner;
    }

    protected final void onError(Exception e) {
        owner.fail(e.toString());
    }

    protected final void onSuccess(Object res) {
        if (res == null) return;
        if (owner.handler != null) owner.handler.onResult(res);
        owner.dispose();
    }

    protected final Object doInBackground() throws MediaException {
        try {
            if (owner.videoControl == null) {
                throw new IllegalStateException();
            }
            try {
                try {
                    owner.snapshotBytes = owner.videoControl.getSnapshot(owner.snapshotEncoding);
                } catch (Exception exc) {
                    // Retry with the device's default snapshot format
                    owner.snapshotBytes = owner.videoControl.getSnapshot(null);
                }
            } catch (Error e) {
                // An Error from either attempt is turned into a MediaException, so only Exceptions
                // leave this method.
                throw new MediaException();
            }
            if (owner.snapshotBytes == null) {
                throw new IllegalStateException();
            }
            return owner.snapshotBytes;
        } finally {
            // Runs after success and failure alike, so the screen shown before capture is always
            // restored.
            owner.display.setCurrent(owner.current);
        }
    }
}
