/*
 * Stand-in for JSR-135's javax.microedition.media.Manager, in place of MicroEmulator 2.0.4's (platform-stubs.jar comes
 * before microemulator.jar on the emulator's class path), whose createPlayer(String) answers null for every locator.
 * Here "capture://image", the phone's camera, is a CameraPlayer; other locators still get null. An audio stream gets
 * MicroEmulator's own players, as from its Manager.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import org.microemu.MIDletBridge;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        return "capture://image".equals(locator) ? new CameraPlayer() : null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }
}
