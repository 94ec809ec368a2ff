package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import org.junit.Test;

/** In-app sounds (J41): the app's MP3s play through to their end when the setting is on, and none starts when off. */
public class SoundPlayerTest {
    @Test
    public void inAppSoundsDecideWhetherTheSentSoundPlays() throws Exception {
        Handset.start();
        SoundPlayer sounds = new SoundPlayer();
        SessionManager.getInstance().session.settingsModel.soundEnabled = false;
        sounds.playSent();
        // A null state means no player was ever made.
        assertNull("a sound started with In-app sounds off", state(sounds));

        SessionManager.getInstance().session.settingsModel.soundEnabled = true;
        sounds.playSent();
        // Waits up to 5 s, so the sent sound has to end sooner than that.
        for (int i = 0; i < 50 && !"closed".equals(state(sounds)); i++) {
            Thread.sleep(100);
        }
        assertEquals("the sound did not play to its end", "closed", state(sounds));
    }

    private static Object state(SoundPlayer sounds) throws Exception {
        Field state = SoundPlayer.class.getDeclaredField("playerState");
        state.setAccessible(true);
        return state.get(sounds);
    }
}
