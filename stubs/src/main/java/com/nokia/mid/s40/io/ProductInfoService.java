/*
 * Stand-in for the phone's product information service ("localmsg://nokia.product-info"), which MicroEmulator
 * lacks. "ReadProductInfo" answers the emulated phone's manufacturer, model (its microedition.platform), software
 * and hardware versions and product code; the emulator has no Nokia product (RM) code, so the model stands for it.
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.io.IOException;
import javax.microedition.midlet.MIDlet;

class ProductInfoService extends LocalMessageService {
    ProductInfoService(MIDlet midlet) {
        super(midlet, "1.1");
    }

    protected void handle(String name, long transId, int transTag, DataDecoder request) throws IOException {
        DataEncoder reply = event(name, transId, transTag);
        if (!name.equals("ReadProductInfo")) {
            reply.put(10, "status", "NotSupported");
        } else {
            String model = System.getProperty("microedition.platform");
            reply.put(10, "status", "OK");
            reply.put(10, "manufacturer", "MicroEmulator");
            reply.put(10, "model", model);
            reply.put(10, "sw_version", System.getProperty("microedition.profiles"));
            reply.put(10, "product_code", model);
            reply.put(10, "hw_version", System.getProperty("microedition.configuration"));
        }
        queue(reply);
    }
}
