/*
 * Thread whose run builds an HttpGetRequest from its URL and the installer's version and calls
 * fetch once.
 */
package unnamed;

final class RequestThread extends Thread {
    private final String url;

    RequestThread(String url) {
        this.url = url;
    }

    public final void run() {
        new HttpGetRequest(this.url, NotificationInstaller.version).fetch();
    }
}
