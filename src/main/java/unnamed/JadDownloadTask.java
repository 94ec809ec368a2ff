/*
 * Worker for downloadJad: it reads the whole descriptor with readFrom, parses it as a JADFile and
 * passes it with its byte length to the listener's loadFromAdf. An empty body or a failure goes to
 * reportResult instead, and a cancellation seen at any check skips every callback.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.JADFile;

import java.io.IOException;

final class JadDownloadTask implements Runnable {
    private final FileDownloader downloader;
    private final String url;

    JadDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public final void run() {
        if (FileDownloader.isCancelled(this.downloader)) {
            return;
        }
        try {
            byte[] data;
            // After a successful read both codes are still -1, so an empty body is reported as
            // (-1, -1).
            if ((data = FileDownloader.readFrom(this.downloader, this.url)).length == 0) {
                FileDownloader.reportResult(this.downloader);
                return;
            }
            JADFile jad = new JADFile(data, null);
            if (!FileDownloader.isCancelled(this.downloader)) {
                FileDownloader.getListener(this.downloader).loadFromAdf(jad, data.length);
            }
            return;
        }
        catch (IOException e) {
            if (FileDownloader.isCancelled(this.downloader)) return;
            this.downloader.errorMessage = e.toString();
            // A non-200 status is already in responseCode; otherwise the exception text is parsed
            // so that the listener gets a code, or -1.
            if (FileDownloader.getResponseCode(this.downloader) == -1) {
                FileDownloader.setErrorCode(this.downloader, FileDownloader.parseErrorCode(e.getMessage()));
            }
            FileDownloader.reportResult(this.downloader);
            return;
        }
    }
}
