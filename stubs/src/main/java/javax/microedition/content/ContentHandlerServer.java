/* Stand-in for JSR-211's javax.microedition.content.ContentHandlerServer, which MicroEmulator lacks. */
package javax.microedition.content;

public interface ContentHandlerServer {
    void setListener(RequestListener listener);

    Invocation getRequest(boolean wait);

    boolean finish(Invocation invocation, int status);
}
