package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** What the app saves reads back as it was saved. */
public class SavedRecordsTest {
    /** session.sav (SessionModel, saved by PersistentRecord.save, read by load at start). */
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
        byte[] saved = session.serialize();

        SessionModel loaded = new SessionModel();
        loaded.readFrom(new DataInputStream(new ByteArrayInputStream(saved)), session.getStoreName());
        assertArrayEquals("saved again, the same bytes", saved, loaded.serialize());
        assertTrue("a valid login keeps the user signed in", loaded.wasLoggedIn && loaded.loggedUserLogin.isValid());
        assertEquals("alice-token", loaded.loggedUserLogin.getAccessToken());
        assertEquals(-5.0, loaded.userLoggedInfo.getTimezone(), 0.0);
        assertTrue(loaded.settingsModel.getRememberMe() && loaded.loginApprovalConfirmationCode);
        assertEquals("alice@example.com", loaded.email);
    }

    /** A message as Conversation.writeTo saves it with the stored conversations: a sticker read back keeps its id. */
    @Test
    public void aStickerMessageReadsBackWithItsSticker() throws Exception {
        MessageModel message = new MessageModel();
        message.setSender(UserModel.create("Bob Sample", 100002L, true));
        MediaObjectModel like = new MediaObjectModel();
        like.setSticker("http://127.0.0.1:8080/img/sticker/227878347358915", "227878347358915");
        message.setAttachments(new ObjectList());
        message.getAttachments().add(like);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        message.writeTo(new DataOutputStream(saved), "t_id.7001");

        MessageModel loaded = new MessageModel();
        loaded.readFrom(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())), "t_id.7001");
        MediaObjectModel sticker = (MediaObjectModel) loaded.getAttachments().get(0);
        assertEquals("what PanelItem shows and SyncAction2 forwards", "227878347358915", sticker.getStickerId());
    }
}
