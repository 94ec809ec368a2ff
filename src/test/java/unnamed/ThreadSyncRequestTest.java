package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Handset.json;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** J10 a conversation: the FQL multi-query for its messages and the answer read into MessageModel objects. */
public class ThreadSyncRequestTest {
    @BeforeClass
    public static void phone() throws Exception {
        Handset.start();
    }

    private static Conversation thread() {
        // The title holds the thread ID, and the attachments list holds the messages.
        Conversation thread = new Conversation();
        thread.setTitle("t_id.7003");
        thread.setMembers(new ObjectList());
        // Bob is a member, so his messages reuse this model instead of a new one.
        thread.getMembers().add(UserModel.create("Bob Sample", 100002L, true));
        thread.setAttachments(new ObjectList());
        return thread;
    }

    private static String message(String id, long from, String body, long time, String maps) {
        // The timestamp is sent as a string here. Every sender is named Carol Tester, and only a
        // sender who is not a member keeps that name.
        return "{'message_id':'" + id + "','body':'" + body + "','is_user_generated':true,'timestamp':'" + time + "','sender':"
                + "{'user_id':'" + from + "','name':'Carol Tester'},'tags':['inbox']," + maps + "}";
    }

    @Test
    public void answerIsReadIntoMessages() throws Exception {
        String none = "'attachment_map':{},'share_map':{}";
        // Messages come newest first: m3, m2, m1, m0. m0's body is a blank and is dropped. The
        // action at 1700000002500 falls between m3 and m2 and is merged in; the one at
        // 1600000000000 is older than the page and is left out. Result: m3, action, m2, m1.
        String answer = json("{'data':[{'name':'messages','fql_result_set':["
                + message("m3", 100003L, "", 1700000003000L, "'share_map':{},'attachment_map':{'0':{'id':'p9','mime_type':"
                        + "'image/jpeg','image_data':{'url':'http://img/p9.jpg'}}}")
                + "," + message("m2", 100001L, "", 1700000002000L, "'attachment_map':{},'share_map':{'share.369':"
                        + "{'sticker_id':'369','href':'http://img/s369.png','media':[]}}")
                + "," + message("m1", 100002L, "Hi Alice", 1700000001000L, none)
                + "," + message("m0", 100002L, " ", 1700000000500L, none)
                + "]},{'name':'attachments','fql_result_set':[{'message_id':'m3','attachment_id':'p9',"
                + "'src':'http://img/p9s.jpg','width':64}]},"
                + "{'name':'actions','fql_result_set':[{'timestamp':1700000002500,'body':'Bob named the group.','action_id':'78'},"
                + "{'timestamp':1600000000000,'body':'older than the page','action_id':'1'}]},"
                + "{'name':'messnum','fql_result_set':[{'num_messages':12}]},{'name':'title','fql_result_set':[{'is_named_conversation':"
                + "true,'is_group_conversation':true,'name':'Trip','title':'Bob, Carol','mute':{},'action_id':'77'}]}]}");
        Conversation thread = thread();
        new ThreadSyncRequest(thread).onResponse(answer, null);

        // From the messnum result.
        assertEquals(12, thread.getCounter());
        assertEquals("Trip", thread.getAvatarUrl());
        ObjectList messages = thread.getAttachments();
        assertEquals("blank message dropped, newer action merged in", 4, messages.size());

        MessageModel carol = (MessageModel) messages.get(0);
        assertEquals("Carol Tester", carol.getSender().getFullName());
        MediaObjectModel photo = (MediaObjectModel) carol.getAttachments().get(0);
        assertTrue(photo.isPhoto());
        // The preview comes from the attachments result set (src, width 64); the full size comes
        // from attachment_map.
        assertEquals("preview narrower than the screen", "http://img/p9s.jpg", photo.getImageUrl());
        assertEquals("http://img/p9.jpg", photo.getImageUrlHiRes());

        assertEquals("Bob named the group.", ((MessageModel) messages.get(1)).getText());

        MessageModel sticker = (MessageModel) messages.get(2);
        // m2 is from 100001, the signed-in user.
        assertTrue(sticker.isFromCurrentUser());
        MediaObjectModel media = (MediaObjectModel) sticker.getAttachments().get(0);
        assertTrue(media.isSticker());
        assertEquals("369", media.getStickerId());
        assertEquals("http://img/s369.png", media.getImageUrl());

        MessageModel text = (MessageModel) messages.get(3);
        assertEquals("Hi Alice", text.getText());
        // The string timestamp is read as a long.
        assertEquals(1700000001000L, text.getTimestamp());
        assertSame("a member's model is reused", thread.getMembers().get(0), text.getSender());
    }

    @Test
    public void queryAsksForThePageTheConversationNeeds() throws Exception {
        Conversation thread = thread();
        // Stored newest first: 1700000004000 is the newest and 1700000001000 the oldest message
        // from the server.
        for (long time : new long[] {1700000004000L, 1700000001000L}) {
            MessageModel m = new MessageModel();
            m.setTimestamp(time);
            thread.getAttachments().add(m);
        }
        // An outgoing message that is not on the server yet; its 1600000000000 must not become the
        // bound for older messages.
        thread.getAttachments().add(SocketClient.createOutgoingMessage("", "not on the server yet", 1600000000000L));
        String messages = "SELECT thread_id, message_id, is_user_generated , attachment_map, body, sender, unread, timestamp, "
                + "share_map, tags, log_message FROM unified_message WHERE thread_id='t_id.7003' ";

        JSONObject q = new JSONObject(Handset.params(new ThreadSyncRequest(thread)).get("q"));
        // Sorted, so the check does not depend on the key order of the JSON.
        assertEquals("[actions, attachments, messages, messnum, title]", new java.util.TreeSet<>(q.keySet()).toString());
        assertEquals(messages + "ORDER BY timestamp DESC LIMIT 10", q.getString("messages"));
        // Previews are asked for only in two sizes: a tertiaryIconWidth square or 240 x 400.
        assertEquals("SELECT message_id, attachment_id, src, width, height FROM message_previewable_attachment_src WHERE "
                + "message_id IN (SELECT message_id FROM #messages) and ((width = " + UiStyles.tertiaryIconWidth + " and height = "
                + UiStyles.tertiaryIconWidth + ") or (width = 240 and height = 400)) order by message_id", q.getString("attachments"));

        ThreadSyncRequest older = new ThreadSyncRequest(thread);
        older.setRawMode();
        q = new JSONObject(Handset.params(older).get("q"));
        // Older pages leave out messnum and title.
        assertEquals("[actions, attachments, messages]", new java.util.TreeSet<>(q.keySet()).toString());
        // The bound is the oldest server message, not the outgoing one.
        assertEquals(messages + "AND timestamp < 1700000001000 ORDER BY timestamp DESC LIMIT 10", q.getString("messages"));

        ThreadSyncRequest newer = new ThreadSyncRequest(thread);
        newer.setUncached();
        q = new JSONObject(Handset.params(newer).get("q"));
        // Newer messages come after 1700000004000, in ascending order.
        assertEquals(messages + "AND timestamp > 1700000004000 ORDER BY timestamp ASC LIMIT 10", q.getString("messages"));
    }
}
