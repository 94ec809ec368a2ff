/*
 * Stand-in for JSR-135's javax.microedition.media.Manager, in place of MicroEmulator 2.0.4's (platform-stubs.jar comes
 * before microemulator.jar on the emulator's class path), whose createPlayer(String) answers null for every locator.
 * Here "capture://image", the phone's camera, is a CameraPlayer; other locators still get null. An audio stream gets
 * MicroEmulator's own players, as from its Manager, but a sound that has no line to play on (no sound device) gets a
 * SpeakerlessPlayer.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.microemu.MIDletBridge;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        return "capture://image".equals(locator) ? new CameraPlayer() : null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            byte[] sound = readAll(stream);
            SampledAudioPlayer player = new SampledAudioPlayer();
            try {
                player.open(new ByteArrayInputStream(sound), type);
            } catch (IllegalArgumentException noSoundDevice) {
                return new SpeakerlessPlayer(type, duration(sound));
            }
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

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The length in microseconds of a sound Java Sound decodes, as 16-bit PCM. */
    private static long duration(byte[] sound) throws MediaException {
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound));
            AudioFormat from = in.getFormat();
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, from.getSampleRate(), 16,
                    from.getChannels(), from.getChannels() * 2, from.getSampleRate(), false);
            AudioInputStream decoded = AudioSystem.getAudioInputStream(pcm, in);
            long frames = 0;
            byte[] buffer = new byte[4096];
            for (int n = decoded.read(buffer); n >= 0; n = decoded.read(buffer)) {
                frames += n / pcm.getFrameSize();
            }
            return (long) (frames * 1000000L / pcm.getSampleRate());
        } catch (Exception e) {
            throw new MediaException("cannot decode the sound: " + e);
        }
    }
}
