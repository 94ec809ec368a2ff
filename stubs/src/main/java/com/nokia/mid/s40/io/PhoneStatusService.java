/*
 * Stand-in for the phone's status service ("localmsg://nokia.phone-status"), which MicroEmulator lacks. It answers
 * the app's "Query" for network, SIM and Wi-Fi status as the emulated phone is: one SIM (slot 1) on its home
 * network, no second SIM, no Wi-Fi. The emulated phone's status never changes, so it sends no ChangeNotify events.
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.io.IOException;
import javax.microedition.midlet.MIDlet;

class PhoneStatusService extends LocalMessageService {
    PhoneStatusService(MIDlet midlet) {
        super(midlet, "1.4");
    }

    protected void handle(String name, long transId, int transTag, DataDecoder request) throws IOException {
        DataEncoder reply = event(name, transId, transTag);
        if (!name.equals("Query")) {
            reply.put(10, "status", "NotSupported");
            queue(reply);
            return;
        }
        reply.put(10, "status", "OK");
        reply.putStart(15, "subscriptions");
        request.getStart(15);
        while (request.listHasMoreItems()) {
            String subscription = request.getName();
            request.getString(10);
            reply.putStart(14, subscription);
            if (subscription.equals("network_status")) {
                reply.put(10, "sim1", "Home");
                reply.put(10, "sim2", "None");
            } else if (subscription.equals("sim_status")) {
                reply.put(10, "sim1", "Ready");
                reply.put(10, "sim2", "NoSim");
            } else if (subscription.equals("wifi_status")) {
                reply.put(0, "connected", false);
            }
            reply.putEnd(14, subscription);
        }
        reply.putEnd(15, "subscriptions");
        queue(reply);
    }
}
