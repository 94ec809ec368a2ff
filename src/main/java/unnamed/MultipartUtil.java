package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * Writes multipart/form-data request bodies (RFC 2388) for the photo uploads.
 * The Content-Type header that names the boundary is added to the request by
 * BoundsUtil.applyHeaders before the body is written.
 */
public final class MultipartUtil {

    /** The part boundary shared by the header and the body. */
    public static final String BOUNDARY = "----MessengerFormBoundary7MA4YWxkTrZu0gW";

    /** The value of the Content-Type header of a multipart request. */
    public static final String CONTENT_TYPE = "multipart/form-data; boundary=" + BOUNDARY;

    private static final String CRLF = "\r\n";

    /**
     * Writes one text part per name/value pair and then the file part
     * {@code fieldName} with the contents of {@code file}, sent as
     * {@code fileName} of type {@code contentType}.
     */
    public static void writeFileUpload(RegularFile file, String[] names, String[] values, String fileName,
            String fieldName, String contentType, OutputStream out) throws IOException {
        for (int i = 0; i < names.length; i++) {
            if (values[i] == null) {
                continue;
            }
            write(out, new StringBuffer("--").append(BOUNDARY).append(CRLF)
                    .append("Content-Disposition: form-data; name=\"").append(names[i]).append('"').append(CRLF)
                    .append("Content-Type: text/plain; charset=UTF-8").append(CRLF)
                    .append(CRLF).append(values[i]).append(CRLF).toString());
        }
        write(out, new StringBuffer("--").append(BOUNDARY).append(CRLF)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append('"').append(CRLF)
                .append("Content-Type: ").append(contentType).append(CRLF)
                .append("Content-Transfer-Encoding: binary").append(CRLF)
                .append(CRLF).toString());
        InputStream in = null;
        try {
            // a connection of its own: the conversation reads the same file for the photo's thumbnail meanwhile, and a
            // FileConnection gives out one input stream at a time
            in = Connector.openInputStream(file.getPath());
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        write(out, new StringBuffer(CRLF).append("--").append(BOUNDARY).append("--").append(CRLF).toString());
        out.flush();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
