package com.jalrevel.midlet.messenger;

import static org.junit.Assert.assertNotNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class's start: the stand-in messenger server, then the app at its login screen. */
abstract class PhoneWithServer {
    /**
     * Static and replaced by tests that restart the server, so stopServer ends whichever process
     * is current at the end of the class.
     */
    static Process server;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        server = Phone.startServer();
        assertNotNull("the app did not start", Phone.startAtLogin());
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }
}
