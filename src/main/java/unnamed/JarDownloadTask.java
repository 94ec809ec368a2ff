/*
 * Worker for downloadJar: it streams the archive into a temp file while a ProgressReporter thread
 * reports the kilobytes read, then reopens the file, parses it as a JARFile and passes it to the
 * listener's loadFromJar. Failures that are not cancellations go through reportResult. On every
 * path that enters the try, the finally block closes the streams and the connection and deletes
 * the temp file, so the file does not outlast one download.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.JARFile;
import com.nokia.mid.impl.jms.file.File;
import com.nokia.mid.impl.jms.file.FileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class JarDownloadTask implements Runnable {
    private final FileDownloader downloader;
    private final String url;

    JarDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public final void run() {
        OutputStream fileOutput = null;
        if (FileDownloader.isCancelled(this.downloader)) {
            return;
        }
        try {
            FileDownloader.openConnectionFor(this.downloader, this.url);
            CountingInputStream stream = FileDownloader.getStream(this.downloader);
            Callback callback = FileDownloader.getListener(this.downloader);
            // The reporter polls this same CountingInputStream and stops once close has been
            // called on it, either after the copy or in finally.
            new Thread(new ProgressReporter(stream, callback)).start();
            FileDownloader.setTmpFile(this.downloader, BoundsUtil.openFile("napi_installer.tmp"));
            File fd = FileDownloader.getTmpFile(this.downloader);
            fileOutput = new FileOutputStream(fd, true, false);
            // The copy uses 5120-byte chunks, each counted by the stream for the reporter.
            byte[] buffer = new byte[5120];
            int bytesRead;
            while ((bytesRead = FileDownloader.getStream(this.downloader).read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bytesRead);
            }
            // Closed before parsing, so the file is complete and the reporter stops; the closes in
            // finally repeat these on every path.
            fileOutput.close();
            FileDownloader.getStream(this.downloader).close();
            FileDownloader.getConnection(this.downloader).close();
            // A cancel that closes the stream during the copy can also end the loop normally, and
            // this check then drops the result before parsing.
            if (FileDownloader.isCancelled(this.downloader)) {
                return;
            }
            InputStream input = BoundsUtil.openInputStream(FileDownloader.getTmpFile(this.downloader));
            FileDownloader.setInputStream(this.downloader, input);
            // The archive is read from the temp file through the input stream held on the
            // downloader, so cancel can close that stream while parsing.
            JARFile jar = new JARFile(FileDownloader.getInputStream(this.downloader), null);
            if (!FileDownloader.isCancelled(this.downloader)) {
                FileDownloader.getListener(this.downloader).loadFromJar(jar);
            }
        }
        catch (IOException e) {
            // A cancellation ends the task silently, with no callback.
            if (FileDownloader.isCancelled(this.downloader)) return;
            this.downloader.errorMessage = e.toString();
            if (FileDownloader.getResponseCode(this.downloader) == -1) {
                FileDownloader.setErrorCode(this.downloader, FileDownloader.parseErrorCode(e.getMessage()));
            }
            FileDownloader.reportResult(this.downloader);
            return;
        }
        finally {
            FileUtil.closeOutput(fileOutput);
            FileUtil.closeInput(FileDownloader.getInputStream(this.downloader));
            FileUtil.closeInput(FileDownloader.getStream(this.downloader));
            FileUtil.closeConnection(FileDownloader.getConnection(this.downloader));
            // The temp file is deleted by name after its streams are closed.
            BoundsUtil.deleteFile("napi_installer.tmp");
        }
    }
}
