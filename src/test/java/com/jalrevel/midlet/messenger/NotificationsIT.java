package com.jalrevel.midlet.messenger;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.field;
import static com.jalrevel.midlet.messenger.Phone.softKey;
import static com.jalrevel.midlet.messenger.Phone.tap;
import static com.jalrevel.midlet.messenger.Phone.type;
import static com.jalrevel.midlet.messenger.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Push notifications through the phone's notification service (the localmsg:// stand-in) and the stand-in server:
 * "You're on Messenger!" -> Continue registers the app and shows the list (J7); the Settings toggle unregisters and
 * registers it again (J27); a tapped notification opens its conversation (J28); a refused registration answers with
 * the push error (85).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // signed in and registered by the first test
public class NotificationsIT extends PhoneWithServer {
    /**
     * Set by a_ from the session's device and used by every later notificationOfBobsMessage call.
     */
    private static String nid;

    @Test(timeout = 60000)
    public void a_continueRegistersForPushAndShowsTheList() throws Exception {
        Object login = Phone.loginScreen();
        Phone.enter(field(login, "emailInput"), "alice@example.com");
        Phone.enter(field(login, "passwordInput"), "alice-pass");
        tap(field(login, "loginButton"));
        // The onboarding screens after login are answered in this order: Not now twice, skip the
        // phone number, then Continue.
        tap(field(waitFor("HomeMenuScreen"), "offlineToggle")); // Not now
        tap(field(waitFor("LoginScreen"), "backButton")); // Not now
        waitFor("MainScreen"); // Skip phone number?
        softKey("topView");
        tap(field(waitFor("LoadingScreen"), "actionButton")); // Continue
        waitFor("LibraryForm");

        nid = (String) field(field(call(type("SessionManager"), "getInstance"), "device"), "notificationId");
        assertTrue("no NID: " + nid, nid != null && nid.length() > 0);
        assertEquals("t_id.7001", notificationOfBobsMessage());
    }

    @Test(timeout = 60000)
    public void b_settingsTurnPushOffAndOnAgain() throws Exception {
        softKey("topView"); // More...
        tap(Phone.menuItem("Settings"));
        Object settings = waitFor("MainMenuScreen");
        tap(field(settings, "loginToggle"));
        Object model = field(Phone.session(), "settingsModel");
        // The Notifications toggle shows in the settings model as getAutoLoginEnabled.
        Phone.waitUntil("Notifications stay on", () -> !(Boolean) call(model, "getAutoLoginEnabled"));
        assertEquals("a notification came after push was turned off", "none", notificationOfBobsMessage());

        tap(field(settings, "loginToggle"));
        Phone.waitUntil("Notifications stay off", () -> (Boolean) call(model, "getAutoLoginEnabled"));
        assertEquals("t_id.7001", notificationOfBobsMessage());
        softKey("bottomView");
        waitFor("LibraryForm");
    }

    @Test(timeout = 60000)
    public void c_aTappedNotificationOpensItsConversation() throws Exception {
        // The notification item id: "n" followed by the message id with non-word characters
        // removed, as notificationOfBobsMessage builds it.
        String item = "n" + bobWrites("Are you there?").replaceAll("\\W", "");
        // the phone starts the app as the notification's content handler (the CHAPI stand-in) and the app starts
        System.setProperty("nokia.notification", item);
        // Puts the invocation into Registry's private static pending, so the app finds it as
        // though the phone had launched it.
        java.lang.reflect.Field pending = Registry.class.getDeclaredField("pending");
        pending.setAccessible(true);
        pending.set(null, new Invocation(new String[]{item}));
        call(call(type("ContentRequestManager"), "getInstance"), "registerServer");
        Phone.callOnEventThread(Phone.create("OpenCallback", waitFor("ReaderScreen")), "onResult", (Object) null);

        Object conversation = waitFor("ConversationScreen");
        assertEquals("t_id.7001", call(call(conversation, "getThread"), "getTitle"));
    }

    @Test(timeout = 60000)
    public void d_aRefusedRegistrationAnswersWithThePushError() throws Exception {
        softKey("bottomView");
        softKey("topView");
        tap(Phone.menuItem("Settings"));
        Object settings = waitFor("MainMenuScreen");
        Object model = field(Phone.session(), "settingsModel");
        tap(field(settings, "loginToggle"));
        Phone.waitUntil("Notifications stay on", () -> !(Boolean) call(model, "getAutoLoginEnabled"));

        // Without this property the app's registration cannot reach the notification service, so
        // the toggle must fail.
        System.clearProperty("nokia.notifications.url"); // the phone's notification service cannot reach its server
        tap(field(settings, "loginToggle"));
        // The push error shows as a menu on the canvas's base screen.
        Phone.waitUntil("no push error", () -> field(field(Phone.canvas(), "baseScreen"), "currentMenu") != null);
        assertEquals(call(type("Localizer"), "getString", (short) 85),
                field(field(field(Phone.canvas(), "baseScreen"), "currentMenu"), "text"));
        // A failed registration must leave Notifications off.
        assertEquals(false, call(model, "getAutoLoginEnabled"));
    }

    /** The thread of the notification that Bob's next message to Alice gives her phone, as the server holds it. */
    private static String notificationOfBobsMessage() throws Exception {
        String item = "n" + bobWrites("Ping " + System.nanoTime()).replaceAll("\\W", "");
        String held = Phone.serverBody("/nna?nid=" + nid + "&item=" + item);
        // Gives "none" for an empty list, the thread id when the notification names it, and
        // otherwise the server's whole answer.
        return held.equals("[]") ? "none" : held.contains("\"unified_tid\":\"t_id.7001\"") ? "t_id.7001" : held;
    }

    /** Bob's message to Alice through the server; its message id. */
    private static String bobWrites(String text) throws Exception {
        String answer = Phone.serverBody("/graph/?id=100001&method=POST&access_token=bob-token&message="
                + URLEncoder.encode(text, "UTF-8"));
        // Keeps only the value of "id"; an answer without one comes back unchanged.
        return answer.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
    }
}
