/*
 * Timer task used by HttpClient.executeGet: when it fires, it has the client close its connection
 * on a separate thread.
 */
package unnamed;

import java.util.TimerTask;

final class ConnectTimeoutTask extends TimerTask
{

    ConnectTimeoutTask(HttpClient client)
    {
        httpclient = client;
    }

    public final void run()
    {
        httpclient.closeAsync();
    }

    private final HttpClient httpclient;
}
