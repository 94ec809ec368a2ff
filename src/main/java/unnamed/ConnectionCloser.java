/*
 * Thread that runs HttpClient.closeConnection so that closeAsync returns at once instead of
 * blocking on the close.
 */
package unnamed;

final class ConnectionCloser extends Thread
{

    ConnectionCloser(HttpClient client)
    {
        httpclient = client;
    }

    public final void run()
    {
        httpclient.closeConnection();
    }

    private final HttpClient httpclient;
}
