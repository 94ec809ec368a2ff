/*
 * Stand-in for Nokia S40's com.nokia.mid.s40.io.LocalMessageProtocolConnection (a "localmsg://" connection to a
 * phone service), which MicroEmulator lacks. MicroEmulator has no localmsg protocol, so Connector.open fails and
 * the app takes its fallback paths; this interface only gives the callers their type.
 */
package com.nokia.mid.s40.io;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface LocalMessageProtocolConnection extends Connection {
    void send(byte[] data, int offset, int length) throws IOException;

    int receive(byte[] buffer) throws IOException;
}
