package com.jalrevel.midlet.messenger;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.create;
import static com.jalrevel.midlet.messenger.Phone.field;
import static com.jalrevel.midlet.messenger.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.util.MIDletTimer;

/**
 * The app's own request classes against the stand-in messenger server (stubs/server), inside the running MIDlet,
 * which the JAD points at the server: sign-in from the login screen and by LoginRequest (J2), the conversation list
 * with its messages (J8), and a message from another user arriving over MQTT while the app runs (J29).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the login screen test needs the screen the app starts at
public class ServerIT extends PhoneWithServer {
    @Test
    public void signInAndConversationList() throws Exception {
        try {
            call(create("LoginRequest", "alice@example.com", "wrong"), "run", create("SessionCredentials"));
            // fail throws an AssertionError, an Error, so the catch below for Exception does not
            // swallow it.
            fail("a wrong password signed in");
        } catch (Exception e) {
            assertEquals("unnamed.ApiError", e.getClass().getName());
        }
        Object credentials = Phone.signIn("alice@example.com", "alice-pass");
        assertTrue("no session token", ((String) call(credentials, "getAccessToken")).length() > 0);
        // A long literal, because the uid comes back as a Long and an Integer 100001 would not
        // equal it.
        assertEquals(100001L, call(credentials, "getUid"));

        Object shelf = loadConversationList();
        Object threads = call(shelf, "getItems");
        assertEquals(5, call(threads, "size"));
        Object newest = call(threads, "get", 0);
        Object messages = call(newest, "getAttachments");
        assertTrue("the newest conversation has no messages", (Integer) call(messages, "size") > 0);
    }

    @Test
    public void loginApprovalsAskForTheCodeThatThenSignsIn() throws Exception {
        try {
            call(create("LoginRequest", "carol@example.com", "carol-pass"), "run", create("SessionCredentials"));
            fail("Carol signed in without the login approval code");
        } catch (Exception e) {
            assertEquals(406, call(e, "getCode")); // ErrorListener: the code screen (NumberInputForm)
        }
        Object credentials = create("SessionCredentials");
        // The approval code goes where the password went before.
        call(create("LoginRequest", "carol@example.com", "246810"), "run", credentials);
        assertEquals(100003L, call(credentials, "getUid"));
    }

    @Test(timeout = 60000) // RealtimeClient.connect retries for as long as it cannot connect
    public void messageBobSendsReachesAlicesAppOverMqtt() throws Exception {
        Phone.signIn("alice@example.com", "alice-pass");
        loadConversationList();
        Object realtime = call(type("RealtimeClient"), "getInstance");
        call(realtime, "connect");
        assertEquals(true, call(realtime, "isConnected"));
        Object thread = call(call(type("LibraryModel"), "getInstance"), "findItem", "t_id.7001");

        // Bob, on another phone, writes to Alice: the Graph call the app itself makes for a text message
        String text = "Lunch at noon? " + System.currentTimeMillis();
        assertEquals(200, Phone.bobWrites("100001", text));

        String newest = null;
        // Polls up to 50 times at 100 ms, about 5 seconds, for the message to come in.
        for (int i = 0; i < 50 && !text.equals(newest); i++) {
            Thread.sleep(100);
            newest = (String) call(call(call(thread, "getAttachments"), "get", 0), "getText");
        }
        assertEquals("Alice's conversation did not get Bob's message", text, newest);

        // in a group without a name the list keeps the group's title for Alice, not the sender's name
        Object group = call(call(type("LibraryModel"), "getInstance"), "findItem", "t_id.7004");
        assertEquals(200, Phone.bobWrites("t_id.7004", "Hi both"));
        Phone.waitUntil("the group did not get Bob's message",
                () -> "Hi both".equals(call(call(call(group, "getAttachments"), "get", 0), "getText")));
        assertEquals("Bob, Dan", call(group, "getAvatarUrl"));
    }

    @Test(timeout = 60000)
    public void realtimeStartsFromTheTimerOfEverySignIn() throws Exception {
        // SyncScheduler.startPoll after a sign-in: new ProfileSyncTask(this).schedule(new Timer(), 2000L), the Timer
        // being the emulator's MIDletTimer; the UI thread, busy then, may schedule a moment after the timer started
        Phone.signIn("alice@example.com", "alice-pass");
        call(call(type("RealtimeClient"), "getInstance"), "connect"); // so that each task's connect returns at once
        Object scheduler = call(type("SyncScheduler"), "getInstance");
        List<Object> tasks = new ArrayList<>();
        for (int i = 0; i < 800; i++) {
            Timer timer = new MIDletTimer();
            // Busy-waits i % 8 * 5000 ns, so timer creation and scheduling are apart by 0 to 35 µs
            // (i = 7 gives 35000 ns), each of the 8 gaps tried 100 times over 800 tasks.
            for (long until = System.nanoTime() + i % 8 * 5000L; System.nanoTime() < until; ) {
                // 0 to 35 microseconds later
            }
            tasks.add(create("ProfileSyncTask", scheduler));
            call(tasks.get(i), "schedule", timer, 2000L);
        }
        Phone.waitUntil("a task scheduled to start realtime never ran", () -> {
            for (Object task : tasks) {
                if (field(task, "timer") != null) { // AsyncTask.doWork stops its timer
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void loginScreenSignsIn() throws Exception {
        Object login = Phone.loginScreen();
        Phone.enter(field(login, "emailInput"), "bob@example.com");
        Phone.enter(field(login, "passwordInput"), "bob-pass");
        Phone.tap(field(login, "loginButton"));
        // Up to 100 waits of 100 ms, about 10 seconds, for the login screen to go.
        for (int i = 0; i < 100 && Phone.loginScreen() != null; i++) {
            Thread.sleep(100);
        }
        assertEquals("the login screen is still shown", null, Phone.loginScreen());
        assertEquals(100002L, call(field(Phone.session(), "loggedUserLogin"), "getUid"));
    }

    @Test(timeout = 60000)
    public void phoneBookSyncFindsWhoIsOnMessenger() throws Exception {
        Phone.signIn("alice@example.com", "alice-pass");
        System.setProperty("pim.contacts", "stubs/contacts.vcf"); // the phone's address book, as ./start gives it
        call(call(type("SyncManager"), "getInstance"), "sync", true); // Settings: Sync contacts

        Phone.waitUntil("Bob's and Carol's numbers did not make them phone-book matches", () -> {
            Object synced = Phone.create("SyncedUsers");
            call(synced, "load");
            Object users = call(synced, "getUsers");
            java.util.Set<String> ids = new java.util.TreeSet<>();
            for (int i = 0; i < (Integer) call(users, "size"); i++) {
                ids.add(String.valueOf(call(call(users, "get", i), "getUserId")));
            }
            // The TreeSet sorts the ids, so the comparison does not depend on load order; a third
            // matched user fails it too.
            return ids.toString().equals("[100002, 100003]");
        });
    }

    @Test
    public void stickerPagesFollowTheCursorAndTheStoreAnswersNotModified() throws Exception {
        Phone.signIn("alice@example.com", "alice-pass");
        Object tabs = trayTabs();
        String[] ids = (String[]) call(tabs, "getIds");

        // the second tab, with no cursor known yet: the first page is asked for first, for its end cursor
        call(type("StickerListTask"), "resetCursors");
        Object second = create("StickerListTask", 1, ids[1]);
        // Cast to Object so the array goes as one argument instead of being spread as the varargs
        // list.
        call(second, "setCursors", (Object) ids);
        Object page = create("ItemGroup", call(second, "getSuffix"));
        call(second, "run", page);
        assertEquals("the second tab does not show the second pack of the tray", ids[1], field(page, "title"));

        // the store asked again with the ETag it gave: not modified (3), and the saved list is the one shown
        Object store = create("ItemGroup", call(storeTask(tabs), "getSuffix"));
        call(storeTask(tabs), "run", store);
        // Saved, so that a later not-modified answer can show this list.
        call(store, "touchAndSave");
        Object again = create("ItemGroup", call(storeTask(tabs), "getSuffix"));
        // Compared as a Byte: call returns a boxed value, and Integer 3 would not equal Byte 3.
        assertEquals((byte) 3, call(storeTask(tabs), "run", again));
        // load is polled until it reports true, since the saved list may not be ready at once.
        Phone.waitUntil("the saved store list does not load", () -> (Boolean) call(again, "load"));
        assertEquals(call(call(store, "getItems"), "size"), call(call(again, "getItems"), "size"));
    }

    @Test
    public void aSessionEndedOnTheServerAsksToLogInAgain() throws Exception {
        Object credentials = Phone.signIn("alice@example.com", "alice-pass");
        assertEquals(200, Phone.serverAnswers("/standin/expire?token=" + call(credentials, "getAccessToken")));
        try {
            call(call(type("LibraryModel"), "getInstance"), "reloadShelf"); // the list's Refresh
            fail("the ended session still loads the list");
        } catch (Exception e) {
            assertEquals("Please log in again.", call(e, "getErrorMessage"));
            assertEquals("unnamed.SessionExpiredHandler", call(e, "getListener").getClass().getName());
        }
    }

    @Test
    public void aRestartedServerServesTheSessionsItGaveOutButNotTheEndedOnes() throws Exception {
        Object ended = Phone.signIn("alice@example.com", "alice-pass");
        assertEquals(200, Phone.serverAnswers("/standin/expire?token=" + call(ended, "getAccessToken")));
        Phone.signIn("alice@example.com", "alice-pass");
        loadConversationList();
        server.destroy();
        // Waits for the old process to end before starting the next one, so the two never run at
        // once.
        server.waitFor();
        // Reassigned so that the class's stopServer ends the new process.
        server = Phone.startServer();
        Object library = call(type("LibraryModel"), "getInstance");
        // Uncaught: a session given out before the restart must still load the list.
        call(library, "reloadShelf"); // the list's Refresh, with the session given out before the restart
        // The ended credentials become the logged user again, and the server must still refuse
        // them after the restart.
        Phone.set(Phone.session(), "loggedUserLogin", ended);
        try {
            call(library, "reloadShelf");
            fail("the ended session loads the list after a restart");
        } catch (Exception e) {
            assertEquals("Please log in again.", call(e, "getErrorMessage"));
        }
    }

    @Test
    public void theZeroRatingCampaignRewritesRequestsAndShowsItsBanner() throws Exception {
        Phone.signIn("alice@example.com", "alice-pass");
        Object rules = call(type("RuleRewriter"), "getInstance");
        String fql = "http://127.0.0.1:8080/graph/fql?q=x";
        try {
            assertEquals(200, Phone.serverAnswers("/standin/zero?on=true"));
            // The next rewrite must load the rules again and so sees the campaign just switched
            // on.
            call(type("RuleRewriter"), "markUnloaded", rules); // as the campaign's ttl ends (ReloadJob)
            assertEquals("http://127.0.0.1:8080/zero/graph/fql?q=x", call(rules, "rewrite", fql));
            assertTrue("no banner over the list", call(rules, "findReadyResult") != null);
            call(type("RuleRewriter"), "markUnloaded", rules); // loaded again: the banner's ETag answers 304
            call(rules, "rewrite", fql);
            assertTrue("the banner not modified is lost", call(rules, "findReadyResult") != null);
        } finally {
            Phone.serverAnswers("/standin/zero?on=false");
        }
        call(type("RuleRewriter"), "markUnloaded", rules);
        assertEquals(fql, call(rules, "rewrite", fql));
        assertEquals(null, call(rules, "findReadyResult"));

        // rules that cannot be loaded (five tries) fail the request as an expired session, and are tried again next time
        assertEquals(200, Phone.serverAnswers("/standin/zero?on=broken"));
        call(type("RuleRewriter"), "markUnloaded", rules);
        try {
            call(rules, "rewrite", fql);
            fail("a request went out without the rules");
        } catch (Exception e) {
            assertEquals("unnamed.SessionExpiredHandler", call(e, "getListener").getClass().getName());
        } finally {
            Phone.serverAnswers("/standin/zero?on=false");
        }
        // Once the rules load again, the next request goes out unchanged instead of failing.
        assertEquals(fql, call(rules, "rewrite", fql));
    }

    @Test
    public void analyticsEventsReachTheServer() throws Exception {
        Phone.signIn("alice@example.com", "alice-pass");
        Object analytics = call(type("AnalyticsManager"), "getInstance");
        call(analytics, "recordNamedEvent", "t_id.7001", false, false); // what a message arriving records
        call(analytics, "upload");
        assertTrue("the server holds no received-message event",
                Phone.serverBody("/standin/analytics").contains("\"name\":\"message_received\""));
    }

    @Test
    public void stickerTabOfAPackJustAddedShowsThatPackWhenTheFirstPageIsCached() throws Exception {
        Phone.signIn("bob@example.com", "bob-pass"); // three packs in his tray
        // Empties the record cache, so the first tab's run below is the one that fills it.
        call(field(type("CacheCleaner"), "store"), "clear");
        String[] ids = (String[]) call(trayTabs(), "getIds");
        Object first = create("StickerListTask", 0, ids[0]); // the first tab, seen: its page is in the record cache
        call(first, "run", create("ItemGroup", call(first, "getSuffix")));

        call(type("StickerListTask"), "resetCursors"); // as ResetCallback2 does once a pack is added
        Object third = create("StickerListTask", 2, ids[2]);
        call(third, "setCursors", (Object) ids);
        Object page = create("ItemGroup", call(third, "getSuffix"));
        call(third, "run", page);
        assertEquals("the third tab shows another pack", ids[2], field(page, "title"));
    }

    /** The sticker panel's tabs, the packs of the user's tray, as the panel loads them (StickerTabsTask). */
    private static Object trayTabs() throws Exception {
        Object task = create("StickerTabsTask");
        Object tabs = create("StickerTabsModel", call(task, "getSuffix"));
        call(task, "run", tabs);
        return tabs;
    }

    /** The store's list request as the panel's store tab makes it (StickerScreen.step), past the record cache. */
    private static Object storeTask(Object tabs) throws Exception {
        Object task = create("StorePacksTask", tabs);
        call(task, "disableStore");
        return task;
    }

    /** The conversation list's first step (ReaderScreen.step(0)): the newest threads and their messages. */
    private static Object loadConversationList() throws Exception {
        Object library = call(type("LibraryModel"), "getInstance");
        call(library, "loadState");
        return call(library, "getShelf");
    }
}
