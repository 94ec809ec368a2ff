package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J1, a start signed in (StartupTask2): the image cache is cleared once a day, timed from its last clear
 * (settingsModel.lastCheckTime, set again by each clear), not on every start.
 */
public class StartupTask2Test {
    @Test
    public void aSignedInStartClearsTheImageCacheOnceADay() throws Exception {
        Handset.start();
        SessionModel session = SessionManager.getInstance().session;
        session.wasLoggedIn = true;
        try {
            // 3600000 ms is one hour; 86400000 ms below is one day.
            long anHourAgo = System.currentTimeMillis() - 3600000L;
            session.settingsModel.lastCheckTime = anHourAgo;
            // Less than a day since the last clear: lastCheckTime must stay the same.
            new StartupTask2().onAction(null);
            assertEquals("a start an hour after the last clear clears the images again", anHourAgo,
                    session.settingsModel.lastCheckTime);

            // 25 hours ago, more than a day, so the clear runs and lastCheckTime moves to now.
            session.settingsModel.lastCheckTime = anHourAgo - 86400000L;
            new StartupTask2().onAction(null);
            assertTrue("a start a day after the last clear keeps the images",
                    session.settingsModel.lastCheckTime > anHourAgo);
        } finally {
            // Put back so other tests that share the session do not start signed in.
            session.wasLoggedIn = false;
        }
    }
}
