package com.jalrevel.midlet.messenger;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.field;
import static com.jalrevel.midlet.messenger.Phone.softKey;
import static com.jalrevel.midlet.messenger.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Alice's conversation with Bob in the running app, Bob's side played through the stand-in server: the conversation
 * marks read what Bob writes while it is open (J11), typing goes out (J12), a text goes out over MQTT and "Seen" shows
 * when Bob reads it (J14, J11), the centre key with an empty box sends a like (J15) and nothing else, a text goes out
 * and the conversation is marked read over HTTP when the realtime channel is down, a photo is forwarded (J25), and the
 * status line shows a lost connection (J40).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the conversation is opened once, by the first test
public class ConversationIT extends PhoneWithServer {
    /**
     * Shared by the tests in name order: b_ to e_ use the conversation a_ opened, so none of them
     * runs alone.
     */
    private static Object conversation;

    @Test
    public void a_textOverMqttIsReadAndSeen() throws Exception {
        conversation = Phone.openConversationOfAlice("t_id.7001");

        assertEquals(200, Phone.bobWrites("100001", "Dinner at 8?"));
        Phone.waitUntil("Alice's open conversation does not mark Bob's message read", () -> Phone.fql("alice-token",
                "SELECT unread FROM unified_thread WHERE thread_id='t_id.7001'").contains("\"unread\":false"));
        // isValid reads true once a conversation is muted (see MessageActionsIT's mute test), so
        // an incoming message must leave it false.
        assertEquals("Bob's message muted the conversation", false, call(call(conversation, "getThread"), "isValid"));

        Phone.enter(field(conversation, "inputField"), "Fine with me");
        Phone.waitUntil("typing is not published", () -> serverLog().contains("(100001) -> /typing"));
        softKey("middleView"); // Send
        Phone.waitUntil("Bob does not get the text", () -> newestForBob().contains("\"body\":\"Fine with me\""));
        // Checked only after the text has reached the other side, by which time the server has
        // logged the send.
        assertTrue("the text did not go over MQTT", serverLog().contains("-> /send_message2"));

        read("bob-token");
        Object models = field(conversation, "model");
        // The index is taken before the other side reads, so the "Seen" hint is awaited on the
        // entry that was newest at that point.
        Object last = call(models, "getEntry", (Integer) call(models, "getItemCount") - 1);
        Phone.waitUntil("no \"Seen\" under the last message", () -> Phone.fieldOrNull(last, "hintView") != null
                && ((String) call(field(last, "hintView"), "getText")).startsWith("Seen "));
    }

    @Test
    public void b_emptyBoxSendsALikeAndNoText() throws Exception {
        assertEquals("", call(conversation, "getInputText"));
        int messages = messageCount();
        // Fires the send button's action on the event thread with the box empty; the count taken
        // just before must not change.
        Phone.callOnEventThread(conversation, "setFlag", field(conversation, "sendButton"), (byte) 0);
        assertEquals("Send with an empty box sent a message", messages, messageCount());
        softKey("middleView"); // the like
        Phone.waitUntil("the like does not reach Bob",
                () -> newestForBob().contains("\"sticker_id\":\"227878347358915\""));
        assertEquals(messages + 1, messageCount());
    }

    @Test
    public void c_markReadAndTextGoOverHttpWhenRealtimeIsDown() throws Exception {
        Object realtime = call(Phone.type("RealtimeClient"), "getInstance");
        call(realtime, "disconnect");
        assertEquals(200, Phone.bobWrites("100001", "Still there?"));
        // With realtime down, nothing arrives to trigger the mark-read, so it is called directly.
        call(realtime, "markThreadRead", call(conversation, "getThread")); // as a message coming in or a refresh does
        Phone.waitUntil("the conversation is not marked read over HTTP", () -> Phone.fql("alice-token",
                "SELECT unread FROM unified_thread WHERE thread_id='t_id.7001'").contains("\"unread\":false"));
        // This counts parts, not occurrences; only the before/after equality matters.
        int mqttSends = serverLog().split("-> /send_message2").length;
        Phone.enter(field(conversation, "inputField"), "Offline hello");
        softKey("middleView");
        Phone.waitUntil("Bob does not get the text", () -> newestForBob().contains("\"body\":\"Offline hello\""));
        assertEquals("the text went over MQTT", mqttSends, serverLog().split("-> /send_message2").length);
    }

    @Test
    public void d_forwardsAPhotoToCarol() throws Exception {
        Object messages = field(conversation, "model");
        for (int i = (Integer) call(messages, "getItemCount") - 1; i >= 0; i--) {
            Object message = call(call(messages, "getEntry", i), "getTag");
            if (message != null && (Boolean) call(message, "hasPhotoAttachment")) {
                call(messages, "jumpToItem", i);
                Phone.settle();
                Phone.tap(call(messages, "getEntry", i));
                break;
            }
        }
        Phone.tap(Phone.menuItem("Forward message"));
        Phone.pick("Carol Tester");
        softKey("topView"); // OK
        Phone.waitUntil("Carol does not get the photo", () -> Phone.fql("carol-token", "SELECT attachment_map FROM "
                + "unified_message WHERE thread_id='t_id.7002' ORDER BY timestamp DESC LIMIT 1")
                .contains("image_data"));
        // The app goes back to the conversation once the forward is done.
        waitFor("ConversationScreen");
    }

    @Test(timeout = 60000) // a status change that never ends holds RealtimeClient.connect
    public void e_statusLineSaysWhenTheConnectionIsGone() throws Exception {
        Object realtime = call(Phone.type("RealtimeClient"), "getInstance");
        call(realtime, "connect"); // returns at once while the app is connecting by itself
        Object header = field(Phone.type("ListScreenBase"), "headerContainer");
        Object title = field(Phone.type("ListScreenBase"), "titleField");
        // Waits for the header to come to rest, so the next status change starts from a settled
        // header.
        Phone.waitUntil("\"Connected\" does not show and slide away", () -> (Boolean) call(realtime, "isConnected")
                && "Connected".equals(call(title, "getText")) && (Byte) field(header, "phase") == 1
                && !(Boolean) field(header, "busy"));
        // Ends the server process and with it the realtime connection; e_ is last by name, so no
        // later test here needs the server.
        server.destroy();
        Phone.waitUntil("the status line does not show that the connection is gone",
                () -> "No internet connection".equals(call(title, "getText")) && (Integer) field(header, "posY") == 0
                && !(Boolean) field(header, "busy"));
    }

    /**
     * The newest message's body and share_map as the other side sees it: a text shows in body, a
     * sticker in share_map.
     */
    private static String newestForBob() throws Exception {
        return Phone.fql("bob-token", "SELECT body, share_map FROM unified_message WHERE thread_id='t_id.7001' "
                + "ORDER BY timestamp DESC LIMIT 1");
    }

    private static int messageCount() throws Exception {
        // Splitting on the column name gives one more part than there are rows, e.g. two rows give
        // 3; only differences are compared.
        return Phone.fql("bob-token", "SELECT message_id FROM unified_message WHERE thread_id='t_id.7001'")
                .split("message_id").length;
    }

    /** The user reads the conversation on another phone (MarkReadRequest's call). */
    private static void read(String token) throws Exception {
        // Marks the thread read over HTTP as the token's user, which is what gives the sender its
        // "Seen".
        assertEquals(200, Phone.serverAnswers("/method/messaging.markread?tid=t_id.7001&read=true&format=json"
                + "&access_token=" + token));
    }

    private static String serverLog() throws Exception {
        // The file startServer redirects the server's output to; it is read whole each time, so
        // matches cover every earlier test.
        return new String(Files.readAllBytes(Paths.get("target/it-server.log")), StandardCharsets.UTF_8);
    }
}
