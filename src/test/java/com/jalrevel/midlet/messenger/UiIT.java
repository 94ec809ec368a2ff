package com.jalrevel.midlet.messenger;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.field;
import static com.jalrevel.midlet.messenger.Phone.shown;
import static com.jalrevel.midlet.messenger.Phone.softKey;
import static com.jalrevel.midlet.messenger.Phone.tap;
import static com.jalrevel.midlet.messenger.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The UI at run time, used as a user uses ./start: taps go through MicroEmulator's event thread to DisplayCanvas,
 * and after each one that thread must still take input (an exception ends it, a loop holds it). Dialogs show their
 * keys and answer both ways, a tap beside a sheet is harmless, menus close on a choice, Settings opens Settings, the
 * message box opens the input screen, a text field shows its text, the licences page on (J36), and a problem reported reaches the server (J37).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the sign-in comes first, then the onboarding, then the list
public class UiIT extends PhoneWithServer {
    /**
     * The methods share one running phone and server, and each starts on the screen the one before
     * left.
     */
    @Test
    public void a_signInErrorAnswers() throws Exception {
        Object login = Phone.loginScreen();
        Phone.enter(field(login, "emailInput"), "alice@example.com");
        assertTrue("the email field does not show its text", Phone.inkIn(field(field(login, "emailInput"), "editor")) > 20);
        Phone.enter(field(login, "passwordInput"), "wrong");
        tap(field(login, "loginButton"));

        // The error comes up as a MainScreen sheet over the login screen.
        waitFor("MainScreen");
        tap(120, 100); // the dimmed screen above the sheet
        assertNotNull("a tap beside the error closed it", shown("MainScreen"));
        // On these sheets bottomView is Back and topView is OK.
        softKey("bottomView");
        assertNull("Back left the error on the screen", shown("MainScreen"));
        assertEquals("the soft-key bar stays after the error", false, call(Phone.canvas(), "isMenuEnabled"));
        assertNotNull(Phone.loginScreen());
    }

    @Test
    public void b_skippingThePhoneNumberAsksFirst() throws Exception {
        Object login = Phone.loginScreen();
        Phone.enter(field(login, "passwordInput"), "alice-pass");
        tap(field(login, "loginButton"));
        tap(field(waitFor("HomeMenuScreen"), "offlineToggle")); // Not now
        // Here LoginScreen is the phone-number step that follows the sign-in.
        Object phoneNumber = waitFor("LoginScreen");
        tap(field(phoneNumber, "backButton")); // Not now
        waitFor("MainScreen"); // Skip phone number?
        softKey("bottomView");
        assertNull("Back left the question on the screen", shown("MainScreen"));
        // Back returns to the phone-number screen it came from.
        assertEquals(phoneNumber, shown("LoginScreen"));
        // The second time, the question is answered with OK to go on.
        tap(field(phoneNumber, "backButton"));
        waitFor("MainScreen");
        softKey("topView");
        assertNull("OK left the question on the screen", shown("MainScreen"));
        waitFor("LoadingScreen"); // You're on Messenger!
    }

    @Test
    public void c_listMenusSettingsAndConversation() throws Exception {
        // what "Continue" ends in once the push-notification set-up is done (ClearListener, RefreshTimerTask)
        Phone.callOnEventThread(call(Phone.type("MainFlow"), "getInstance"), "startGame", (Object) null);
        Object list = waitFor("LibraryForm");
        Object rows = field(list, "model");
        // Waits up to 10 s (100 x 100 ms) for five rows, then goes on without asserting; the rows
        // are used only through entry 0.
        for (int i = 0; i < 100 && (Integer) call(rows, "getItemCount") < 5; i++) {
            Thread.sleep(100);
        }
        Phone.settle();

        softKey("topView"); // More...
        tap(Phone.menuItem("Settings"));
        assertNull("the menu stays after a choice", shown("MenuListScreen"));
        waitFor("MainMenuScreen");
        softKey("bottomView");
        waitFor("LibraryForm");

        tap(call(rows, "getEntry", 0)); // Weekend trip, a group
        Object conversation = waitFor("ConversationScreen");
        Object messages = field(conversation, "model");
        for (int i = 0; i < 50 && (Integer) call(messages, "getItemCount") <= 1; i++) {
            Thread.sleep(100);
        }
        assertTrue("the conversation opens without its messages", (Integer) call(messages, "getItemCount") > 1);
        Object realtime = call(Phone.type("RealtimeClient"), "getInstance");
        // Up to 30 s, so a reconnect after a failed first try still fits.
        for (int i = 0; i < 300 && !(Boolean) call(realtime, "isConnected"); i++) { // a first failed try waits 10 s
            Thread.sleep(100);
        }
        // Counted after the connection is up, so Bob's message is measured against this number.
        int shown = (Integer) call(messages, "getItemCount");
        // The server is expected to answer 200 when it takes Bob's message.
        assertEquals(200, Phone.bobWrites("t_id.7003", "Who brings the tent?"));
        for (int i = 0; i < 50 && (Integer) call(messages, "getItemCount") == shown; i++) {
            Thread.sleep(100);
        }
        // Exactly one more row: the message is shown once, not twice.
        assertEquals("Bob's message does not show in the open conversation", shown + 1, call(messages, "getItemCount"));
        Phone.enter(field(conversation, "inputField"), "hi all"); // the canvas is hidden and shown again
        assertEquals("hi all", call(conversation, "getInputText"));

        softKey("topView");
        tap(Phone.menuItem("Leave conversation"));
        waitFor("MainScreen");
        tap(120, 381); // where the conversation had its middle key: the question has none
        softKey("topView"); // OK
        assertNull("the question stays after OK", shown("MainScreen"));
        // After OK the list takes taps again, and this one opens a conversation.
        tap(120, 100); // the first tap after the answer
        waitFor("ConversationScreen");
    }

    @Test
    public void d_licensesPageOn() throws Exception {
        // Starts from the conversation that the test before left open.
        softKey("bottomView"); // the list
        waitFor("LibraryForm");
        softKey("topView"); // More...
        tap(Phone.menuItem("Settings"));
        tap(field(waitFor("MainMenuScreen"), "licenseButton"));
        Object licenses = waitFor("LicenseScreen");
        Object text = field(licenses, "model");
        Phone.waitUntil("the licences do not show", () -> (Integer) call(text, "getItemCount") > 1);
        // More than one page is needed, or the next step has no page to turn to.
        assertTrue("the licences fit one page", (Integer) field(licenses, "pageCount") > 1);
        int last = (Integer) call(text, "getItemCount") - 1;
        // The last row is scrolled into view and laid out before it is tapped.
        call(text, "jumpToItem", last);
        Phone.settle();
        tap(call(text, "getEntry", last)); // next
        // Pages count from 0, so 1 is the second page.
        Phone.waitUntil("next does not turn the page", () -> (Integer) field(licenses, "pageIndex") == 1);
    }

    @Test
    public void e_aProblemReportedReachesTheServer() throws Exception {
        // Back from the licences lands in Settings.
        softKey("bottomView"); // Settings
        tap(field(waitFor("MainMenuScreen"), "privacyButton")); // Report a problem
        // The report form is the first item of the strip.
        Object form = ((Object[]) call(field(waitFor("PrivacyScreen"), "strip"), "getItems"))[0];
        Phone.enter(field(form, "inputField"), "Stickers load slowly");
        softKey("topView"); // OK
        Phone.waitUntil("the server has not the report", () -> {
            String kept = Phone.serverBody("/standin/bugs");
            // Both the typed text and the app version have to be in the body the server kept.
            return kept.contains("Stickers load slowly") && kept.contains("\"app_version\":\"3.0.4\"");
        });
    }
}
