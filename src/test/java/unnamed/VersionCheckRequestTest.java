package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The update check's three answers (Settings -> Check for app updates, and the check after the list): the update
 * server's descriptor of a newer version offers it (93), marked Blocking it is a must (95), else up to date (94).
 */
public class VersionCheckRequestTest {
    /**
     * Runs one body through the request and returns the answer it recorded: 2 offers the update, 0
     * makes it a must, 1 is up to date.
     */
    private static int answer(String body) {
        EmptyRecord record = new EmptyRecord();
        new VersionCheckRequest().onResponse(body, record);
        return record.recordVersion;
    }

    @Test
    public void newerOptionalMandatoryAndUpToDate() {
        String newer = "MIDlet-Name: Messenger\nMIDlet-Version: 3.1.0\nMIDlet-1:Messenger,,com.jalrevel.midlet.messenger.MessengerMidlet\n";
        assertEquals("optional", 2, answer(newer));
        // Adding the Blocking status line to the same descriptor turns the offer into a must.
        assertEquals("mandatory", 0, answer(newer + "Messenger-Update-Status:Blocking\n"));
        // A body holding only the UpToDate status, with no version lines, counts as up to date.
        assertEquals("up to date", 1, answer("Messenger-Update-Status:UpToDate\n"));
    }
}
