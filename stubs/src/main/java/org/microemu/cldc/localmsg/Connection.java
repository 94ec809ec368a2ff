/*
 * Stand-in for the S40 "localmsg://" protocol, which MicroEmulator lacks. MicroEmulator's Connector looks a protocol
 * up as org.microemu.cldc.<protocol>.Connection on its own class path; this one hands out the phone-service
 * stand-ins (com.nokia.mid.s40.io.LocalMessageService), loaded by the running MIDlet's class loader so that they
 * are of the app's LocalMessageProtocolConnection type.
 */
package org.microemu.cldc.localmsg;

import java.io.IOException;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {
    public javax.microedition.io.Connection open(String name) throws IOException {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        try {
            Class<?> services = Class.forName("com.nokia.mid.s40.io.LocalMessageService", true,
                    midlet.getClass().getClassLoader());
            return (javax.microedition.io.Connection) services.getMethod("open", String.class, MIDlet.class)
                    .invoke(null, name.substring(name.indexOf("//") + 2), midlet);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause().toString());
        } catch (ReflectiveOperationException e) {
            throw new ConnectionNotFoundException(name + ": " + e);
        }
    }
}
