/*
 * Opens and closes local message protocol connections through Connector; both methods synchronize
 * on the class, so an open and a close never overlap.
 */
package unnamed;

import com.nokia.mid.s40.io.LocalMessageProtocolConnection;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public final class ConnectionUtil
{

    private static final char[] XML_SPECIAL_CHARS = { '&', '"', '\'', '>', '<' };
    private static final String[] XML_ENTITIES = {
        "&amp;", "&quot;", "&apos;", "&gt;", "&lt;"
    };

    public static synchronized LocalMessageProtocolConnection open(
        String url) throws IOException
    {
        // Mode 3 is Connector.READ_WRITE and true requests timeout exceptions; the cast throws
        // ClassCastException if the URL yields another connection type.
        return (LocalMessageProtocolConnection)Connector.open(
            url, 3, true);
    }

    // Closes the connection, ignoring any error.
    public static synchronized void close2(LocalMessageProtocolConnection connection)
    {
        if (connection != null) {
			try {
            	((Connection) connection).close();
			}
            catch(Exception e) {
            }
            
        }
    }


}
