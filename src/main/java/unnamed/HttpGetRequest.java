/*
 * Sends a single HTTP GET that carries an x-nnapi-version header. fetch opens the connection, sets
 * the header and method, opens the input stream and reads the response code.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class HttpGetRequest
{

    private String url;
    private String apiVersion;

    public HttpGetRequest(String url, String apiVersion)
    {
        this.url = url;
        this.apiVersion = apiVersion;
    }

    public final String fetch()
    {
        HttpConnection connection = null;
        InputStream inputStream = null;
        try
        {
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestProperty("x-nnapi-version", apiVersion);
            // The header and method must be set before openInputStream, because under MIDP that
            // call moves the connection out of its setup state.
            connection.setRequestMethod("GET");
            inputStream = ((InputConnection) connection).openInputStream();
            connection.getResponseCode();
        }
        catch (IOException e)
        {
            // Any exception, whether an IOException or another kind, makes fetch return null.
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // Closes the connection and the stream whether or not an exception was thrown.
            FileUtil.closeConnection(connection);
            FileUtil.closeInput(inputStream);
        }
        return null;
    }
}
