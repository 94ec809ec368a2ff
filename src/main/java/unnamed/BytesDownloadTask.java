/*
 * Downloads a URL's whole body on a worker thread and hands it back to a FileDownloader that waits
 * on the downloader's shared lock. Once the read has been attempted, the body or the exception
 * text is stored in the downloader's fields under that lock, and the finally block wakes the
 * waiting caller.
 */
package unnamed;

import java.io.IOException;

final class BytesDownloadTask implements Runnable {
    private final FileDownloader downloader;
    private final String url;

    BytesDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public final void run() {
        byte[] byArray = null;
        // This check runs before the try, so this path sends no notify and the caller's wait ends
        // only by its timeout.
        if (FileDownloader.isCancelled(this.downloader)) {
            return;
        }
        try {
            byArray = FileDownloader.readFrom(this.downloader, this.url);
            if (FileDownloader.isCancelled(this.downloader)) {
                return;
            }
            Object lock = this.downloader.lock;
            synchronized (lock) {
                // An empty body leaves data null, so fetchBytes handles it as if there were no
                // result.
                if (byArray.length != 0) {
                    this.downloader.data = byArray;
                }
            }
        }
        catch (IOException e) {
            Object lock = this.downloader.lock;
            synchronized (lock) {
                this.downloader.errorMessage = e.toString();
                this.downloader.httpError = e.getMessage();
            }
        }
        finally {
            Object lock = this.downloader.lock;
            synchronized (lock) {
                this.downloader.lock.notifyAll();
            }
        }
    }
}
