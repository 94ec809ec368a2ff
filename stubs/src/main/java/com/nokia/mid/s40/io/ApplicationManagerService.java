/*
 * Stand-in for the phone's application manager service ("localmsg://nokia.application-manager"), which
 * MicroEmulator lacks. "Uninstall" removes a suite, by name and vendor, from the phone's MIDlet registry (the JMS
 * stand-ins). The emulator runs one MIDlet and installs nothing behind the app's back, so it sends no AppEvent.
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.impl.jms.core.Installer;
import com.nokia.mid.impl.jms.core.MIDletRegistry;
import com.nokia.mid.impl.jms.core.MIDletSuite;
import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.io.IOException;
import javax.microedition.midlet.MIDlet;

class ApplicationManagerService extends LocalMessageService {
    ApplicationManagerService(MIDlet midlet) {
        super(midlet, "1.0");
    }

    protected void handle(String name, long transId, int transTag, DataDecoder request) throws IOException {
        DataEncoder reply = event(name, transId, transTag);
        if (!name.equals("Uninstall")) {
            reply.put(10, "status", "NotSupported");
        } else {
            String midletName = request.getString(11);
            String vendor = request.getString(11);
            MIDletSuite suite = MIDletRegistry.getMIDletRegistry().findMIDletSuite(vendor, midletName);
            boolean removed = suite != null && Installer.getInstaller().uninstall(suite.getMIDletId());
            reply.put(10, "status", removed ? "OK" : "NotFound");
        }
        queue(reply);
    }
}
