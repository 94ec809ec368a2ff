package com.jalrevel.midlet.messenger;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.field;
import static com.jalrevel.midlet.messenger.Phone.menuItem;
import static com.jalrevel.midlet.messenger.Phone.softKey;
import static com.jalrevel.midlet.messenger.Phone.tap;
import static com.jalrevel.midlet.messenger.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/**
 * A message's actions and the conversation's menu in Alice's "Weekend trip" group, in the running app against the
 * stand-in server: copy and paste (J23), delete a message after the question (J24), mute for an hour and name the
 * conversation, where an empty name is not sent (J26), try a refused send again (J23), and write to Carol from the
 * list's New message (J30), with two emoticons from the panel (J16); the right soft key closes the sticker panel on
 * a pack's tab (J18); a link in a message opens as it is written (J23).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the conversation is opened once, by the first test
public class MessageActionsIT extends PhoneWithServer {
    @Test
    public void a_copyPasteAndDeleteAMessage() throws Exception {
        // Assigns the static field declared near the end of the class; lastMessage() reads it.
        conversation = Phone.openConversationOfAlice("t_id.7003");
        tap(lastMessage());
        tap(menuItem("Copy text"));
        // Opens the conversation's menu, where the copied text can be pasted.
        softKey("topView");
        tap(menuItem("Paste text"));
        // The copied text is the thread's last message as the server seeds it.
        assertEquals("Then I bring food", call(conversation, "getInputText"));

        tap(lastMessage());
        tap(menuItem("Delete message"));
        // The delete question is shown as a MainScreen, whose left soft key confirms.
        waitFor("MainScreen");
        softKey("topView"); // OK
        Phone.waitUntil("the message is not deleted", () -> !Phone.fql("alice-token",
                "SELECT body FROM unified_message WHERE thread_id='t_id.7003'").contains("Then I bring food"));
    }

    @Test
    public void b_muteForAnHourAndNameTheConversation() throws Exception {
        softKey("topView");
        tap(menuItem("Mute conversation"));
        Object choices = waitFor("SelectionListScreen");
        Phone.callOnEventThread(choices, "accept", Integer.valueOf(2)); // OFF for 1 hour
        softKey("topView"); // OK
        // The mute is checked as the stored value the server returns for this thread.
        Phone.waitUntil("the mute is not stored", () -> Phone.fql("alice-token",
                "SELECT mute FROM unified_thread WHERE thread_id='t_id.7003'").contains("100001"));
        // isValid reads true for a muted conversation.
        assertTrue("the list does not show it muted", (Boolean) call(call(conversation, "getThread"), "isValid"));

        softKey("topView");
        tap(menuItem("Name conversation"));
        Object form = waitFor("InputForm");
        Phone.enter(field(form, "menu"), "");
        // Submits the form with the empty name; it must stay the shown InputForm, the same
        // instance.
        Phone.callOnEventThread(form, "setFlag", field(form, "submitListener"), (byte) 0);
        assertEquals("an empty name was sent", form, Phone.shown("InputForm"));
        Phone.enter(field(form, "menu"), "Camping crew");
        softKey("topView"); // OK
        Phone.waitUntil("the name is not stored", () -> Phone.fql("alice-token",
                "SELECT name FROM unified_thread WHERE thread_id='t_id.7003'").contains("Camping crew"));
    }

    @Test
    public void c_aFailedSendIsTriedAgain() throws Exception {
        // Renaming builds a new ConversationScreen, so the static is refreshed; lastMessage()
        // would otherwise read the old one.
        conversation = waitFor("ConversationScreen"); // the one the new name built
        bob("DELETE"); // takes Alice out of the group: her send is refused
        Phone.enter(field(conversation, "inputField"), "Am I still here?");
        softKey("middleView"); // Send
        // The message's model is taken right after sending, before its status changes.
        Object sent = call(lastMessage(), "getTag");
        Phone.waitUntil("the refused send is not marked failed",
                () -> (Byte) call(call(sent, "getSentModel"), "getStatus") == 9);
        tap(lastMessage());
        // The menu entry is looked up while the user is still out of the group and tapped after
        // being added back.
        Object tryAgain = menuItem("Try again");
        bob("POST"); // and back in
        tap(tryAgain);
        Phone.waitUntil("the message is not sent again", () -> Phone.fql("alice-token",
                "SELECT body FROM unified_message WHERE thread_id='t_id.7003'").contains("Am I still here?"));
    }

    @Test
    public void d_newMessageFromTheList() throws Exception {
        softKey("bottomView"); // Back to the list
        waitFor("LibraryForm");
        softKey("middleView"); // New message
        Phone.pick("Carol Tester");
        softKey("topView"); // OK
        Object composer = waitFor("ContactEditScreen");
        Phone.enter(field(composer, "nameInput"), "Lunch tomorrow?");
        // The right button opens the emoticon grid; a pick there returns to this same composer.
        tap(field(composer, "rightButton")); // the emoticons, which go back to the composer
        waitFor("IconGridScreen");
        // Coordinates are in the 240x400 display that startAtLogin gives the emulator.
        tap(25, 83); // ":-D"
        assertEquals(composer, waitFor("ContactEditScreen"));
        softKey("topView"); // Send
        waitFor("ConversationScreen");
        Phone.waitUntil("Carol does not get the message", () -> Phone.fql("carol-token",
                "SELECT body FROM unified_message WHERE thread_id='t_id.7002'").contains("Lunch tomorrow?\ud83d\ude03"));
    }

    @Test
    public void e_emoticonsGoIntoTheTextAsEmoji() throws Exception {
        Object before = waitFor("ConversationScreen");
        tap(field(before, "rightItem"));
        waitFor("IconGridScreen");
        // Backing out of the panel without a pick must leave the box empty.
        softKey("bottomView"); // Back, on the panel as it first opens
        assertEquals("", call(waitFor("ConversationScreen"), "getInputText"));
        for (int i = 0; i < 2; i++) {
            tap(field(waitFor("ConversationScreen"), "rightItem"));
            waitFor("IconGridScreen");
            tap(25, 83); // the first emoticon of the grid, ":-D"
        }
        Object conversation = waitFor("ConversationScreen");
        assertEquals(":-D:-D", call(conversation, "getInputText"));
        softKey("middleView"); // Send
        Phone.waitUntil("the emoticons do not go out as emoji", () -> Phone.fql("carol-token", "SELECT body FROM "
                + "unified_message WHERE thread_id='t_id.7002' ORDER BY timestamp DESC LIMIT 1")
                .contains("\"body\":\"\ud83d\ude03\ud83d\ude03\""));
    }

    @Test(timeout = 60000)
    public void f_aPackFromTheStoreJoinsTheTrayAndItsStickerGoesOut() throws Exception {
        tap(field(waitFor("ConversationScreen"), "rightItem"));
        waitFor("IconGridScreen");
        // Tab positions along the top of the 240-pixel-wide panel; the store is the last tab.
        tap(216, 20); // the store, the last tab
        Object store = waitFor("ItemListScreen2");
        Phone.waitUntil("the store lists no pack", () -> field(store, "model") != null
                && (Integer) call(field(store, "model"), "getItemCount") > 0);
        Phone.settle();
        tap(call(field(store, "model"), "getEntry", 0)); // "Moods", the one pack that is not in Alice's tray
        Object panel = waitFor("StickerScreen");
        Phone.waitUntil("the added pack does not join the tray's tabs", () -> {
            // getTabsModel is called on the panel's class with the panel as its argument.
            Object tabs = call(panel.getClass(), "getTabsModel", panel);
            return tabs != null && java.util.Arrays.asList((String[]) call(tabs, "getIds")).contains("1003");
        });
        Object stickers = waitFor("ItemPagerScreen");
        Phone.waitUntil("the first tab shows no sticker", () -> field(stickers, "dataSource") != null);
        Phone.settle();
        call(field(Phone.type("CacheCleaner"), "store"), "clear"); // the record cache has let the list go
        tap(120, 104); // the first pack's first sticker
        Phone.waitUntil("the sticker does not go out", () -> Phone.fql("carol-token", "SELECT share_map FROM "
                + "unified_message WHERE thread_id='t_id.7002' ORDER BY timestamp DESC LIMIT 1")
                .contains("\"sticker_id\":\"227878347358915\""));
        Object shown = waitFor("ConversationScreen");
        Thread.sleep(2000); // the list put back under the conversation has had its first load
        Phone.settle();
        // The newest entry of the conversation now shown, which may be a different screen from the
        // one the panel opened from.
        Object sent = call(call(field(shown, "model"), "getEntry", (Integer) call(field(shown, "model"), "getItemCount") - 1), "getTag");
        assertEquals("the sender's conversation does not show the sticker", true, call(sent, "hasStickerAttachment"));
        Object shelf = call(call(Phone.type("LibraryModel"), "getInstance"), "getShelf");
        int rows = 0;
        // Counts list rows titled with this thread id; a second row would mean the conversation
        // was added twice.
        for (Object thread : (Object[]) call(call(shelf, "getItems"), "toArray")) {
            rows += "t_id.7002".equals(call(thread, "getTitle")) ? 1 : 0;
        }
        assertEquals("the list holds the conversation twice", 1, rows);
    }

    @Test(timeout = 60000)
    public void g_theRightSoftKeyClosesTheStickerPanelAfterATabTap() throws Exception {
        tap(field(waitFor("ConversationScreen"), "rightItem"));
        waitFor("IconGridScreen");
        tap(71, 20); // the tray's first pack, the second tab
        waitFor("StickerScreen");
        Phone.display().keyPressed(-7); // the right soft key (Back), as the emulator hands it to DisplayCanvas
        Phone.display().keyReleased(-7);
        Phone.settle();
        waitFor("ConversationScreen");
        assertNull("the sticker panel stays", Phone.shown("StickerScreen"));
    }

    @Test
    public void h_aLinkOpensAsItIsWritten() throws Exception {
        // The listener may add from an emulator thread while waitUntil reads on this one.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Collects the text of every emulator message, including its request to handle a URL.
        Message.addListener((level, title, text, thrown) -> asked.add(text)); // the emulator's "handle this URL"
        conversation = waitFor("ConversationScreen");
        // Mixed case in the path checks that the link opens exactly as written, not lower-cased.
        Phone.enter(field(conversation, "inputField"), "see http://example.com/AbC");
        softKey("middleView"); // Send
        tap(lastMessage());
        tap(menuItem("Open link"));
        Phone.waitUntil("the link does not open as it is written", () -> asked.contains(
                "MIDlet requests that the device handle the following URL: http://example.com/AbC"));
    }

    /** Bob changes the group's people, Alice among them. */
    private static void bob(String method) throws Exception {
        // DELETE takes the user with id 100001 out of the thread, and POST puts them back.
        assertEquals(200, Phone.serverAnswers("/graph/t_id.7003/participants?method=" + method
                + "&access_token=bob-token&to=100001"));
    }

    /** The conversation, "Weekend trip", as it is shown. */
    private static Object conversation;

    private static Object lastMessage() throws Exception {
        // Reads the static conversation, so it follows the reassignments in c_ and h_.
        Object messages = field(conversation, "model");
        return call(messages, "getEntry", (Integer) call(messages, "getItemCount") - 1);
    }
}
