/*
 * Stand-in for JSR-211's javax.microedition.content.Registry, which MicroEmulator lacks. On the phone, tapping a
 * notification starts the MIDlet as a content handler with an Invocation that names the notification. Here the
 * setting nokia.notification (./start --notification ID) plays that tap: the MIDlet then gets a server holding one
 * Invocation with that argument. Otherwise no MIDlet class is registered as a handler, and getServer answers as the
 * platform does then.
 */
package javax.microedition.content;

public class Registry {
    private static Invocation pending = System.getProperty("nokia.notification") == null ? null
            : new Invocation(new String[]{System.getProperty("nokia.notification")});

    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        if (pending == null) {
            throw new ContentHandlerException("no content handler registered for " + classname,
                    ContentHandlerException.NO_REGISTERED_HANDLER);
        }
        return new ContentHandlerServer() {
            public void setListener(RequestListener listener) {
                if (listener != null && pending != null) {
                    listener.invocationRequestNotify(this);
                }
            }

            public Invocation getRequest(boolean wait) {
                return pending;
            }

            public boolean finish(Invocation invocation, int status) {
                if (invocation != pending) {
                    return false;
                }
                pending = null;
                return true;
            }
        };
    }
}
