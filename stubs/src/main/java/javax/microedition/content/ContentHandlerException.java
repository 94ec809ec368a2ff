/* Stand-in for JSR-211's javax.microedition.content.ContentHandlerException, which MicroEmulator lacks. */
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
    public static final int NO_REGISTERED_HANDLER = 1;

    private final int errorCode;

    public ContentHandlerException(String reason, int errorCode) {
        super(reason);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
