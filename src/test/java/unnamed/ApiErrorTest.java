package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Handset.json;

import org.junit.BeforeClass;
import org.junit.Test;

/** Error answers of the API: what NetworkTask.checkError makes of them and where the codes with behaviour lead. */
public class ApiErrorTest {
    @BeforeClass
    public static void phone() throws Exception {
        Handset.start();
    }

    /**
     * The body goes through json(), so the bodies here use single quotes.
     */
    private static ApiError check(String body) {
        return (ApiError) new ThreadListQuery().checkError(json(body));
    }

    @Test
    public void bothErrorShapesAreRead() {
        ApiError rest = check("{'error_code':100,'error_msg':'Invalid parameter'}");
        assertEquals(100, rest.getCode());
        assertEquals("Invalid parameter", rest.getErrorMessage());
        assertNull(rest.getListener());
        // Written with double quotes: error_data holds JSON inside a string, and json() cannot
        // produce those backslash-escaped quotes.
        ApiError detailed = (ApiError) new ThreadListQuery().checkError(
                "{\"error_code\":368,\"error_msg\":\"Refused\",\"error_data\":\"{\\\"error_message\\\":\\\"You cannot send this\\\"}\"}");
        assertEquals(368, detailed.getCode());
        assertEquals("error_data's text wins", "You cannot send this", detailed.getErrorMessage());
        ApiError graph = check("{'error':{'message':'Login approvals','type':'OAuthException','code':406}}");
        assertEquals(406, graph.getCode());
        assertEquals("Login approvals", graph.getErrorMessage());
        // A body with "error" only in its text is no error, and the check returns null.
        assertNull("mentions error, but is none", check("{'data':[{'body':'no error here'}]}"));
    }

    @Test
    public void code190ExpiresTheSession() {
        ApiError[] expired = {check("{'error_code':190,'error_msg':'Session has expired'}"),
            check("{'error':{'message':'Error validating access token','type':'OAuthException','code':190}}"), ApiError.oauthExpired()};
        for (ApiError error : expired) {
            assertEquals(190, error.getCode());
            assertEquals("string 130", "Please log in again.", error.getErrorMessage());
            assertTrue(error.getListener() instanceof SessionExpiredHandler);
        }
    }

    @Test
    public void refusedMessageIsNotLeftForRetry() {
        // RequestTracker: 368 and 1404102 remove the message and show the server's text; other failures mark it failed (9).
        int[] codes = {368, 1404102, 100};
        // The two refusing codes leave the status set before the call (7); only 100 turns it to 9.
        byte[] status = {7, 7, 9};
        for (int i = 0; i < codes.length; i++) {
            MessageModel chat = new MessageModel();
            // The sent model exists only after createSentModel.
            chat.createSentModel();
            chat.getSentModel().setStatus((byte) 7);
            RequestTracker.handleResponse(RequestTracker.getInstance(), new Conversation(), chat,
                    check("{'error_code':" + codes[i] + ",'error_msg':'Refused'}"));
            assertEquals("code " + codes[i], status[i], chat.getSentModel().getStatus());
            // Every code counts the attempt, whether the message is removed or marked failed.
            assertEquals("counted as a second try", 2, chat.getSentModel().getTentatives());
        }
    }
}
