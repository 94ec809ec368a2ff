/*
 * Canvas contract for a camera preview: it receives the realized VideoControl with its
 * VideoCapture, and is told when capture finishes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

public abstract class CaptureCanvas extends Canvas {

    public abstract void onVideoReady(VideoControl videoControl, VideoCapture dispatcher);

    public CaptureCanvas() {
    }

    public abstract void onFinished();
}
