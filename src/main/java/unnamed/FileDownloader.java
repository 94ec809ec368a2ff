/*
 * Downloads over HTTP for the installer in three ways: fetchBytes blocks for up to ten seconds on
 * a whole body read by BytesDownloadTask, while downloadJad and downloadJar start JadDownloadTask
 * or JarDownloadTask, which report through the Callback. The tasks reach private state through the
 * static package accessors, share the connection and CountingInputStream that openConnection
 * opens, and return results through data, errorMessage and httpError. responseCode holds a non-200
 * HTTP status, errorCode holds a number parsed from an exception message, and reportResult passes
 * whichever is set to the listener. cancel sets a flag that nothing in the class clears and closes
 * the open streams.
 */
package unnamed;

import com.nokia.mid.impl.jms.file.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class FileDownloader {
    private Callback listener = null;
    private int responseCode = -1;
    private int errorCode = -1;
    /**
     * Created lazily by fetchBytes; BytesDownloadTask writes the data and error fields under it
     * and notifies it.
     */
    Object lock = null;
    byte[] data = null;
    String errorMessage = null;
    String httpError = null;
    private boolean cancelled = false;
    private InputStream inputStream = null;
    /**
     * Temp file that JarDownloadTask writes, stored here through setTmpFile.
     */
    private File tmpFile = null;
    private HttpConnection connection = null;
    private CountingInputStream stream = null;

    public FileDownloader(Callback callback) {
        this.listener = callback;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final void downloadJad(String url) {
        this.resetState();
        new Thread(new JadDownloadTask(this, url)).start();
    }

    public final void downloadJar(String url) {
        this.resetState();
        new Thread(new JarDownloadTask(this, url)).start();
    }

    /**
     * Returns the body, or null on cancel, timeout, empty body or error; on an error without an
     * HTTP status it also sets errorCode from the message.
     */
    public final byte[] fetchBytes(String url) {
        byte[] result = null;
        this.resetState();
        if (this.lock == null) {
            this.lock = new Object();
        }
        Object monitor = this.lock;
        // The worker is started while this thread holds the lock, so its result writes and
        // notifyAll can run only after wait releases the lock, and the wake-up is not lost.
        synchronized (monitor) {
            new Thread(new BytesDownloadTask(this, url)).start();
            try {
                // wait returns on notify, timeout or interrupt, and the checks below tell these
                // apart only by the fields.
                this.lock.wait(10000L);
            }
            catch (InterruptedException e) {
                // an interrupted wait falls through to the result checks
            }
            if (this.cancelled) {
                this.resetState();
                return null;
            }
            if (this.data != null) {
                result = this.data;
                // The body is cleared once taken, so a later call cannot return it again.
                this.data = null;
            } else if (this.httpError != null && this.responseCode == -1) {
                // This runs only for an exception without an HTTP status; for example, a message
                // "503 -Error" gives errorCode 503.
                this.errorCode = FileDownloader.parseCode(this.httpError);
            } else {
                // Every other outcome (timeout, empty body, or a failure that set responseCode)
                // cancels the downloader and closes the connection the worker may still be
                // reading.
                this.cancel();
            }
            return result;
        }
    }

    /**
     * Clears the result codes and error text, but keeps cancelled, data and lock.
     */
    private void resetState() {
        this.responseCode = -1;
        this.errorCode = -1;
        this.errorMessage = null;
        this.httpError = null;
    }

    /**
     * Opens the connection, copies the body in 1024-byte chunks, and closes the output, the stream
     * and the connection in finally whether or not the copy finished.
     */
    private byte[] readStream(String url) throws IOException {
        ByteArrayOutputStream outputStream = null;
        try {
            this.openConnection(url);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // Reads through the shared stream field, which cancel closes from another thread.
            while ((bytesRead = this.stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            byte[] byArray = outputStream.toByteArray();
            return byArray;
        }
        finally {
            FileUtil.closeOutput(outputStream);
            FileUtil.closeInput(this.stream);
            FileUtil.closeConnection(this.connection);
        }
    }

    /**
     * Closes whichever of the temp-file input, the counted stream and the connection are open; the
     * tasks check cancelled after reading so that they drop their result.
     */
    public final void cancel() {
        this.cancelled = true;
        if (this.inputStream != null) {
            FileUtil.closeInput(this.inputStream);
        }
        if (this.stream != null) {
            FileUtil.closeInput(this.stream);
        }
        if (this.connection != null) {
            FileUtil.closeConnection(this.connection);
        }
    }

    /**
     * Takes the text before the first "-Error" as the number, so "503 -Error" gives 503. It
     * returns -1 when the marker is missing or at index 0, when the prefix is not an integer (as
     * in "Timeout-Error"), or when the message is null, because the NullPointerException is
     * caught.
     */
    private static int parseCode(String message) {
        try {
            int separatorPos = message.indexOf("-Error");
            if (separatorPos > 0) {
                return Integer.parseInt(message.substring(0, separatorPos).trim());
            }
        }
        catch (Exception e) {
            // not a numeric error code
        }
        return -1;
    }

    static boolean isCancelled(FileDownloader downloader) {
        return downloader.cancelled;
    }

    static byte[] readFrom(FileDownloader downloader, String url) throws IOException {
        return downloader.readStream(url);
    }

    /**
     * Reports one outcome to the listener: the HTTP status, else the parsed error, else (-1, -1).
     * It resets the reported code to -1 so that it is not reported twice.
     */
    static void reportResult(FileDownloader downloader) {
        if (downloader.responseCode != -1) {
            downloader.listener.setRange(downloader.responseCode, -1);
            downloader.responseCode = -1;
        } else if (downloader.errorCode != -1) {
            downloader.listener.setRange(-1, downloader.errorCode);
            downloader.errorCode = -1;
        } else {
            downloader.listener.setRange(-1, -1);
        }
    }

    static Callback getListener(FileDownloader downloader) {
        return downloader.listener;
    }

    static int getResponseCode(FileDownloader downloader) {
        return downloader.responseCode;
    }

    static int setErrorCode(FileDownloader downloader, int code) {
        downloader.errorCode = code;
        return code;
    }

    static int parseErrorCode(String message) {
        return FileDownloader.parseCode(message);
    }

    static void openConnectionFor(FileDownloader downloader, String url) throws IOException {
        downloader.openConnection(url);
    }

    static CountingInputStream getStream(FileDownloader downloader) {
        return downloader.stream;
    }

    static File setTmpFile(FileDownloader downloader, File file) {
        downloader.tmpFile = file;
        return file;
    }

    static File getTmpFile(FileDownloader downloader) {
        return downloader.tmpFile;
    }

    static HttpConnection getConnection(FileDownloader downloader) {
        return downloader.connection;
    }

    static InputStream setInputStream(FileDownloader downloader, InputStream stream) {
        downloader.inputStream = stream;
        return stream;
    }

    static InputStream getInputStream(FileDownloader downloader) {
        return downloader.inputStream;
    }

    /**
     * Opens the URL as an HttpConnection with the x-nnapi-version header and leaves connection and
     * stream set for the caller only on status 200. Any other status is stored in responseCode and
     * raised as an IOException, and on any failure the finally block closes what was opened.
     */
    private void openConnection(String url) throws IOException {
        boolean failed = false;
        try {
            // failed is set before the first call that can throw, so every exit except the success
            // return runs the cleanup.
            failed = true;
            this.connection = (HttpConnection)Connector.open(url);
            this.connection.setRequestProperty("x-nnapi-version", NotificationInstaller.version);
            int code = this.connection.getResponseCode();
            if (code != 200) {
                this.responseCode = code;
                // The tasks store this message in errorMessage; it contains no "-Error", but the
                // tasks parse a message only when responseCode is -1, which it is not here.
                throw new IOException("Failed to download file: " + this.connection.getResponseCode() + " - " + this.connection.getResponseMessage());
            }
            this.stream = new CountingInputStream(((InputConnection)((Object)this.connection)).openInputStream());
            failed = false;
            return;
        }
        finally {
            if (failed) {
                FileUtil.closeInput(this.stream);
                FileUtil.closeConnection(this.connection);
            }
        }
    }
}
