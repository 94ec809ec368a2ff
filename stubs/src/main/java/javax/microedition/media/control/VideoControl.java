/*
 * Stand-in for JSR-135's javax.microedition.media.control.VideoControl, which MicroEmulator 2.0.4 lacks: the members
 * the app calls on the camera's video control, which the camera stand-in (CameraPlayer) implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {
    int USE_DIRECT_VIDEO = 1;

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayLocation(int x, int y);

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
