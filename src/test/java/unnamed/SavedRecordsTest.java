package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;

/** session.sav (SessionModel, saved by PersistentRecord.save, read by load at start): read back, it is the one saved. */
public class SavedRecordsTest {
    @Test
    public void sessionReadsBackEqual() throws Exception {
        Handset.start();
        SessionModel session = new SessionModel();
        session.loggedUserLogin.setUid(100001L);
        session.loggedUserLogin.setAccessToken("alice-token");
        session.loggedUserLogin.setMachineId("machine-1");
        session.userLoggedInfo.setUserId(100001L);
        session.userLoggedInfo.setTimezone(-5);
        session.userLoggedInfo.setPhoneNumberByApi("+15551230001");
        session.settingsModel.setRememberMe(true);
        session.settingsModel.lastSyncTime = 1700000000000L;
        session.wasLoggedIn = true;
        session.loginApprovalConfirmationCode = true;
        session.email = "alice@example.com";
        // Fields are set away from their defaults, so one skipped on read shows up as a
        // difference.
        byte[] saved = session.serialize();

        SessionModel loaded = new SessionModel();
        // readFrom also takes the store name.
        loaded.readFrom(new DataInputStream(new ByteArrayInputStream(saved)), session.getStoreName());
        // Comparing the bytes covers the fields not asserted one by one below, such as
        // lastSyncTime and the machine ID.
        assertArrayEquals("saved again, the same bytes", saved, loaded.serialize());
        assertTrue("a valid login keeps the user signed in", loaded.wasLoggedIn && loaded.loggedUserLogin.isValid());
        assertEquals("alice-token", loaded.loggedUserLogin.getAccessToken());
        // Set as -5 and read back as a double; a delta of 0 asks for the exact value.
        assertEquals(-5.0, loaded.userLoggedInfo.getTimezone(), 0.0);
        assertTrue(loaded.settingsModel.getRememberMe() && loaded.loginApprovalConfirmationCode);
        assertEquals("alice@example.com", loaded.email);
    }
}
