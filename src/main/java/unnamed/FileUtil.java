package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil {
    /**
     * Read once at class load; saveWithWriter uses it to cut the directory part off a name before
     * renaming.
     */
    private static char separator = System.getProperty("file.separator").charAt(0);
    public static String basePath = null;

    /**
     * Close failures are swallowed, so these helpers can run in finally blocks without replacing
     * the exception already in flight.
     */
    public static void closeConnection(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }

    public static void closeInput(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
    }

    public static void closeOutput(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
    }

    public static void reset() {
    }

    public static String toFileUrl(String path) {
        if (path == null || path.trim().length() == 0) {
            return null;
        }
        if (path.startsWith("file://")) {
            return path;
        }
        String normalized = path.replace('\\', '/');
        StringBuffer out = new StringBuffer();
        out.append("file://");
        if (!normalized.startsWith("/")) out.append("/");
        out.append(normalized);
        return out.toString();
    }

    public static final String toPath(String url) {
        if (url != null && url.startsWith("file://")) {
            String suffix = url.substring(7);
            return suffix.startsWith("/") ? suffix.substring(1) : suffix;
        } else if (url.startsWith("/")) {
            return url.substring(1);
        } else {
            return url;
        }
    }

    /**
     * A null path is ignored, a missing file is not an error, and IOExceptions are swallowed.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        FileConnection fc = null;
        try {
            fc = openFile(path);
            if (fc.exists()) {
                fc.delete();
            }
        } catch (IOException e) {
        } finally {
            closeConnection(fc);
        }
    }

    private static FileConnection openFile(String path) throws IOException {
        String normalized = UrlEncoder.encode(path, new char[]{'%'});
        return (FileConnection) Connector.open(normalized, 3);
    }

    public static FileConnection openFileConnection(String path) throws IOException {
        return openFile(path);
    }

    /**
     * Returns false and leaves an existing file untouched, so this only ever creates new files.
     * truncate cuts the file to exactly data.length bytes after writing.
     */
    public static boolean writeFile(String path, byte[] data) {
        FileConnection fc = null;
        OutputStream out = null;
        try {
            fc = openFile(path);
            if (fc.exists()) {
                return false;
            }
            fc.create();
            out = fc.openOutputStream();
            out.write(data);
            out.flush();
            fc.truncate(data.length);
            return true;
        } catch (Throwable ex) {
            throw rethrow(ex);
        } finally {
            closeOutput(out);
            closeConnection(fc);
        }
    }

    /**
     * Adds a slash only when base lacks one: joinPath("a/", "b") and joinPath("a", "b") both give
     * "a/b".
     */
    public static final String joinPath(String base, String child) {
        if (base.endsWith("/")) {
            return new StringBuffer().append(base).append(child).toString();
        }
        return new StringBuffer().append(base).append("/").append(child).toString();
    }

    /**
     * The writer's bytes go through a buffering stream and a DataOutputStream into the file opened
     * by TempFileWriter. Once the writer returns, the streams are flushed and closed, any file
     * already at tempWriter.name is deleted, and the temporary file is renamed to that name.
     */
    public static void saveWithWriter(Callback writer, String targetPath) {
        TempFileWriter tempWriter = null;
        try {
            tempWriter = new TempFileWriter(targetPath);
            tempWriter.output = tempWriter.file.openOutputStream();
            tempWriter.output = new BufferingOutputStream(tempWriter.output);
            tempWriter.dataOutput = new DataOutputStream(tempWriter.output);
            writer.writeTo(tempWriter.dataOutput);

            FileConnection targetFile = null;
            try {
                if (tempWriter.output != null) {
                    // Flushing before closing makes the buffered bytes reach the file before it is
                    // renamed.
                    tempWriter.output.flush();
                }
                if (tempWriter.dataOutput != null) {
                    tempWriter.dataOutput.flush();
                }

                closeOutput(tempWriter.output);
                closeOutput(tempWriter.dataOutput);

                // Clears the way for the rename, which would otherwise collide with an existing
                // file of the same name.
                targetFile = openFile(tempWriter.name);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.close();

                // rename takes a bare file name, not a path, so only the part after the last
                // separator is passed. Example: "dir/out.dat" with separator '/' gives "out.dat".
                int idx = tempWriter.name.lastIndexOf(separator);
                tempWriter.file.rename(idx == -1 ? tempWriter.name : tempWriter.name.substring(idx + 1));
            } finally {
                closeConnection(targetFile);
                closeConnection(tempWriter.file);
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        } finally {
            // Runs on every path, including when the TempFileWriter constructor itself threw and
            // tempWriter is still null.
            TempFileWriter.close(tempWriter);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
