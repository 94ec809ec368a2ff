/* Stand-in for JSR-211's javax.microedition.content.RequestListener, which MicroEmulator lacks. */
package javax.microedition.content;

public interface RequestListener {
    void invocationRequestNotify(ContentHandlerServer handler);
}
