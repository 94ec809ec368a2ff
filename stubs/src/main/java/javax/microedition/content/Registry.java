/*
 * Stand-in for JSR-211's javax.microedition.content.Registry, which MicroEmulator lacks. The emulator installs no
 * content handlers, so no MIDlet class is registered as one and getServer answers as the platform does then.
 */
package javax.microedition.content;

public class Registry {
    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        throw new ContentHandlerException("no content handler registered for " + classname,
                ContentHandlerException.NO_REGISTERED_HANDLER);
    }
}
