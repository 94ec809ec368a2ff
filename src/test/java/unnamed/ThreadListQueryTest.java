package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Handset.json;

import java.util.Hashtable;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** J8 the conversation list: the FQL multi-query sent to G/fql and its answer read into Conversation models. */
public class ThreadListQueryTest {
    @BeforeClass
    public static void phone() throws Exception {
        Handset.start();
    }

    @Test
    public void answerIsReadIntoConversations() throws Exception {
        // Alice is the signed-in user (Handset.ME), so a thread whose snippet_sender is Alice ends
        // on my own message.
        String alice = "{'user_id':'100001','name':'Alice Example'}", bob = "{'user_id':'100002','name':'Bob Sample'}";
        // Thread 7001: a read receipt at 1700000060000 comes 60 s after its timestamp
        // 1700000000000, so the last message counts as seen. Thread 7003: num_messages 0, a mute
        // of -1 for me, and senders' IDs written as numbers, not strings.
        String answer = json("{'data':[{'name':'threads','fql_result_set':["
                + "{'thread_id':'t_id.7001','action_id':'5','num_messages':3,'unread':false,'is_group_conversation':false,"
                + "'is_named_conversation':false,'name':'','title':'Bob Sample','mute':{},'participants':[" + alice + "," + bob
                + "],'senders':[],'snippet_sender':{'user_id':'100001'},'snippet':'See you then','timestamp':1700000000000,"
                + "'read_receipts':[{'user_id':'100002','time':1700000060000}]},"
                + "{'thread_id':'t_id.7003','action_id':'42','num_messages':0,'unread':true,'is_group_conversation':true,"
                + "'is_named_conversation':true,'name':'Trip','title':'Bob, Dan','mute':{'100001':-1},'pic_hash':'ph1',"
                + "'participants':[" + alice + "," + bob + ",{'user_id':'100004','name':'Dan Offline'}],'senders':[{'user_id':"
                + "100002},{'user_id':100004}],'snippet_sender':" + bob + ",'snippet':'On my way','timestamp':1699990000000}]},"
                + "{'name':'users','fql_result_set':[{'uid':'100002','is_messenger_user':true,'first_name':'Bob'},"
                + "{'uid':'100004','is_messenger_user':false,'first_name':'Dan'}]}]}");
        ConversationList list = new ConversationList("thread_list_100001");
        // The list is given both to the query and to onResponse.
        new ThreadListQuery(list).onResponse(answer, list);
        assertEquals(2, list.getItems().size());

        // The recovered names: title = thread id, avatarUrl = shown name, archived = unread, unread = group, muted = named.
        Conversation chat = (Conversation) list.getItems().get(0);
        assertEquals("t_id.7001", chat.getTitle());
        assertEquals("Bob Sample", chat.getAvatarUrl());
        assertEquals("See you then", chat.getPreview());
        assertEquals(1700000000000L, chat.getTimestamp());
        assertFalse(chat.isArchived() || chat.isUnread() || chat.isMuted() || chat.isValid());
        assertEquals("my last message, read after it was sent: seen", 1, chat.getType());
        assertEquals(3, chat.getCounter());
        // Index 1 is Bob; the users result set fills in his messenger flag and first name.
        UserModel member = (UserModel) chat.getMembers().get(1);
        assertTrue(member.isMessengerUser());
        assertEquals("Bob", member.getDisplayName());

        Conversation group = (Conversation) list.getItems().get(1);
        assertEquals("named group shows its name", "Trip", group.getAvatarUrl());
        assertEquals("named group prefixes the sender", "Bob Sample: On my way", group.getPreview());
        assertTrue(group.isArchived() && group.isUnread() && group.isMuted());
        assertEquals("muted by me for ever", -1L, group.getExpiry());
        assertEquals("ph1", group.getStatusText());
        // num_messages 0 gives -1.
        assertEquals("no count from the server", -1, group.getCounter());
        // Dan's flag comes from is_messenger_user false in the users result.
        assertFalse(((UserModel) group.getMembers().get(2)).isMessengerUser());
    }

    @Test
    public void queryAsksForThePageTheListNeeds() throws Exception {
        ConversationList list = new ConversationList("thread_list_100001");
        // Newest first: the first item (1700000000000) gives the bound for newer threads, the last
        // (1699990000000) the bound for older ones.
        list.setItems(new Object[] {conversation("t_id.7001", 1700000000000L), conversation("t_id.7003", 1699990000000L)});
        String select = "SELECT thread_id, action_id, mute, pic_hash, snippet_sender, admin_snippet, senders, "
                + "is_named_conversation, is_group_conversation, title, participants, single_recipient, snippet, unread, "
                + "read_receipts, timestamp, name, num_messages FROM unified_thread WHERE ";

        Hashtable<String, String> params = Handset.params(new ThreadListQuery(list));
        // en_US comes from the microedition.locale en-US that Handset.start sets.
        assertEquals("en_US", params.get("locale"));
        assertEquals("alice-token", params.get("access_token"));
        JSONObject q = new JSONObject(params.get("q"));
        assertEquals("SELECT uid, is_messenger_user, first_name FROM user WHERE uid IN (SELECT participants.user_id FROM #threads)",
                q.getString("users"));
        // With no mode set, the query asks for the newest page of five.
        assertEquals(select + "folder='inbox' AND archived=0 ORDER BY timestamp DESC LIMIT 5",
                q.getString("threads"));

        ThreadListQuery older = new ThreadListQuery(list);
        // Raw mode pages backwards from the oldest thread held.
        older.setRawMode();
        assertTrue(threads(older).endsWith(
                "WHERE folder='inbox' AND timestamp < 1699990000000 AND archived=0 ORDER BY timestamp DESC LIMIT 5"));
        ThreadListQuery newer = new ThreadListQuery(list);
        // Uncached asks for threads after the newest one, in ascending order so those right after
        // it come first.
        newer.setUncached();
        assertTrue(threads(newer).endsWith(
                "WHERE folder='inbox' AND timestamp > 1700000000000 AND archived=0 ORDER BY timestamp ASC LIMIT 5"));
        ThreadListQuery refresh = new ThreadListQuery(list);
        refresh.setRawMode();
        // Raw mode with the store turned off refreshes the threads already in the list by ID, with
        // no limit.
        refresh.disableStore();
        assertTrue(threads(refresh).endsWith("WHERE thread_id IN ('t_id.7001','t_id.7003') ORDER BY timestamp DESC"));
    }

    private static Conversation conversation(String id, long time) {
        Conversation c = new Conversation();
        c.setTitle(id);
        c.setTimestamp(time);
        return c;
    }

    private static String threads(ThreadListQuery query) {
        return new JSONObject(Handset.params(query).get("q")).getString("threads");
    }
}
