/*
 * Timer task used by HttpClient.executePost: when it fires, it closes that client's connection on
 * a separate thread.
 */
package unnamed;

import java.util.TimerTask;

final class PostTimeoutTask extends TimerTask
{

    PostTimeoutTask(HttpClient client)
    {
        httpclient = client;
    }

    public final void run()
    {
        httpclient.closeAsync();
    }

    private final HttpClient httpclient;
}
