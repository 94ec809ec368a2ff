/*
 * Performs blocking HTTP GET and POST requests over MIDP connections and hands each open
 * connection to a Callback before closing it. A request passes through optional rewriting by the
 * shared static urlRewriter, header merging and writeRequest, and then a dispatch on the response
 * code. Success and error codes open the response stream, decompressing gzip bodies, while 301,
 * 302 and 307 are followed as a new GET. Each request schedules a timer task that closes the
 * connection from another thread once the timeout passes. connection, is, os and responseBody are
 * fields of the client, so one client serves one request at a time, and the callback must read
 * what it needs before the request method returns.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class HttpClient
{

    /**
     * After this call, requests on this client skip urlRewriter and use their URLs unchanged.
     */
    public final void cancel()
    {
        rewriteDisabled = true;
    }

    public HttpClient()
    {
        this((byte)0);
    }

    public HttpClient(byte ignored)
    {
        this(true);
    }

    private HttpClient(boolean gzip)
    {
        this(true, 1);
    }

    private HttpClient(boolean gzip, int retryCount)
    {
        this(gzip, 1, true);
    }

    /**
     * Every public constructor ends here with gzip on, maxRetries 1 and redirects followed; the
     * retryCount passed to the two-argument constructor is replaced by 1.
     */
    private HttpClient(boolean gzip, int retryCount, boolean ignored)
    {
        retries = 0;
        gzipEnabled = gzip;
        maxRetries = retryCount;
        redirect = true;
        sUrl = null;
    }

    /**
     * Closes the output stream, the input stream and the connection in that order. Each close is
     * tried on its own, so a failure in one does not stop the others. A field is nulled only after
     * its close succeeds.
     */
    public final void closeConnection()
    {
        try
        {
            if(os != null)
            {
                os.close();
                os = null;
            }
        }
        catch(Exception exception) { }
        try
        {
            if(is != null)
            {
                is.close();
                is = null;
            }
        }
        catch(Exception exception) { }
        try
        {
            if(connection != null)
            {
                connection.close();
                connection = null;
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Used by both timeout tasks, so closing happens off the timer thread.
     */
    public final void closeAsync()
    {
        (new ConnectionCloser(this)).start();
    }

    private static void addHeaders(HttpConnection httpconnection, Hashtable headers)
        throws IOException
    {
        for(Enumeration enumeration = headers.keys(); enumeration.hasMoreElements();)
        {
            String name = (String)enumeration.nextElement();
            appendHeader(name, (String)headers.get(name), httpconnection);
        }

    }

    /**
     * Builds key=value pairs joined by '&', in Hashtable enumeration order, which is not fixed.
     * For example, {a=1, b=2} gives "a=1&b=2" or "b=2&a=1". formEncoding selects
     * UrlCodec.formEncode; otherwise UrlCodec.urlEncode is used.
     */
    private static String encodeParams(Hashtable params, boolean formEncoding)
    {
        StringBuffer buffer = new StringBuffer();
        Enumeration enumeration = params.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String key = (String)enumeration.nextElement();
            String value = (String)params.get(key);
            if(value != null)
            {
                String encodedKey;
                String encodedValue;
                if(formEncoding)
                {
                    encodedKey = UrlCodec.formEncode(key);
                    encodedValue = UrlCodec.formEncode(value);
                } else
                {
                    encodedKey = UrlCodec.urlEncode(key);
                    encodedValue = UrlCodec.urlEncode(value);
                }
                buffer.append(encodedKey);
                buffer.append('=');
                buffer.append(encodedValue);
                // The separator is only added when another key follows, so the result has no
                // trailing '&'.
                if(enumeration.hasMoreElements())
                    buffer.append('&');
            }
        } while(true);
        return new String(buffer);
    }

    /**
     * URL-encoded variant, used by executeGet to build the query string.
     */
    public static String buildQuery(Hashtable params)
    {
        return encodeParams(params, false);
    }

    /**
     * Sends params as a UTF-8 form body. Checked exceptions from the request escape unchecked
     * through rethrow.
     */
    public final void post(String url, Hashtable params, Hashtable headers, Callback callback, long timeout)
    {
        try
        {
            executePost(false, url, encodeParams(params, true).getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8", headers, callback, timeout);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Sends a GET, retries once on failure, follows redirects and passes the connection to
     * callback.connect. Everything is closed in the finally block, so the callback must consume
     * the response inside connect.
     */
    public final void executeGet(boolean reserved, String url, Hashtable params, Hashtable headers, byte body[], String contentType, Callback callback, long timeout)
        throws IOException
    {
        String requestUrl = url;
        // Rewriting happens on every call, including retries and redirect hops, because each of
        // them calls this method again with the pre-rewrite URL.
        if(!rewriteDisabled && urlRewriter != null)
            requestUrl = (String)urlRewriter.onAction(url);
        // The query is appended with '?' whatever the URL already contains; redirect hops pass
        // null, so the Location URL is used as given.
        if(params != null)
            requestUrl = (new StringBuffer()).append(requestUrl).append('?').append(buildQuery(params)).toString();
        // Created per call; cancelled in the finally block, so it can only fire while this request
        // is still running.
        TimerTask timertask = new ConnectTimeoutTask(this);
        try
        {
            connection = (HttpConnection)Connector.open(requestUrl);
            if(headers != null)
                addHeaders(connection, headers);
            // Scheduled after open and the headers, so the timeout covers writing the request and
            // waiting for the response code; when it fires, the streams and connection are closed
            // from another thread.
            TaskPool.scheduleOnce(timertask, timeout);
            int responseCode;
            try
            {
                writeRequest("GET", connection, body, contentType, callback);
                responseCode = connection.getResponseCode();
            }
            catch(Exception exception)
            {
                // retries is shared by all requests on this client and only ever grows, so with
                // maxRetries 1 only the first failure on the client is retried; later failures are
                // rethrown.
                if(retries < maxRetries)
                {
                    retries++;
                    executeGet(reserved, url, params, headers, body, contentType, callback, timeout);
                    return;
                }
                throw exception;
            }
            // 2xx, and every non-redirect code including 1xx, 3xx and 4xx/5xx, opens the response
            // stream before connect; only a redirect with following disabled reaches connect
            // without an opened stream.
            if(responseCode >= 200 && responseCode < 300)
            {
                openResponseStream();
                callback.connect(connection);
            } else
            if(responseCode != 301 && responseCode != 302 && responseCode != 307)
            {
                if(responseCode >= 400)
                {
                    openResponseStream();
                    callback.connect(connection);
                } else
                {
                    openResponseStream();
                    callback.connect(connection);
                }
            } else
            if(!redirect)
            {
                callback.connect(connection);
            } else
            {
                // The timer is cancelled before the hop, because the recursive call schedules its
                // own.
                timertask.cancel();
                String location = connection.getHeaderField("location");
                if(headers == null)
                    headers = new Hashtable();
                // Mutates the caller's header table; Referer is the URL before rewriting.
                headers.put("Referer", url);
                closeConnection();
                executeGet(reserved, location, null, headers, body, contentType, callback, timeout);
            }
        }
        finally
        {
            // Also runs after a redirect or retry has returned, when the fields may already be
            // null; closeConnection skips null fields.
            closeConnection();
            timertask.cancel();
        }
    }

    private void executePost(boolean reserved, String url, byte body[], String contentType, Hashtable headers, Callback callback, long timeout)
        throws IOException
    {
        // Same flow as executeGet but with PostTimeoutTask, a success range of 100–299, and the
        // body sent with POST.
        TimerTask timertask = new PostTimeoutTask(this);
        try
        {
            // The rewritten URL replaces url, so a retry and the Referer of a redirect use it.
            if(!rewriteDisabled && urlRewriter != null)
                url = (String)urlRewriter.onAction(url);
            connection = (HttpConnection)Connector.open(url);
            if(headers != null)
                addHeaders(connection, headers);
            TaskPool.scheduleOnce(timertask, timeout);
            int responseCode;
            try
            {
                writeRequest("POST", connection, body, contentType, callback);
                responseCode = connection.getResponseCode();
            }
            catch(Exception exception)
            {
                // Cancelled before retrying so that it cannot close the connection opened by the
                // retry.
                timertask.cancel();
                if(retries < maxRetries)
                {
                    retries++;
                    executePost(reserved, url, body, contentType, headers, callback, timeout);
                    return;
                }
                throw exception;
            }
            // Unlike executeGet, 1xx codes also count as success here.
            if(responseCode >= 100 && responseCode < 300)
            {
                openResponseStream();
                callback.connect(connection);
            } else
            if(responseCode != 301 && responseCode != 302 && responseCode != 307)
            {
                if(responseCode >= 400)
                {
                    openResponseStream();
                    callback.connect(connection);
                } else
                {
                    openResponseStream();
                    callback.connect(connection);
                }
            } else
            if(!redirect)
            {
                callback.connect(connection);
            } else
            {
                timertask.cancel();
                String location = connection.getHeaderField("location");
                if(headers == null)
                    headers = new Hashtable();
                headers.put("Referer", url);
                closeConnection();
                // the redirect target is requested with the GET variant
                executeGet(reserved, location, null, headers, body, contentType, callback, timeout);
            }
        }
        finally
        {
            // The cancel comes before the close here, the reverse of executeGet.
            timertask.cancel();
            closeConnection();
        }
    }

    /**
     * Opens the input stream. For a gzip-encoded response, the whole body is read and decompressed
     * into responseBody through getBody, and the stream is swapped for one over the plain bytes,
     * so readers of is never see compressed data.
     */
    private void openResponseStream()
    {
        try
        {
            is = ((InputConnection)connection).openInputStream();
            // getBody is called after is is set, so its own null check does not recurse back into
            // this method.
            if("gzip".equalsIgnoreCase(((ContentConnection)connection).getEncoding()))
            {
                byte data[] = getBody();
                is.close();
                is = new ByteArrayInputStream(data);
            }
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Reads the full response once and caches it. Any failure returns null and leaves the cache
     * empty, so a later call reads again.
     */
    public final byte[] getBody()
    {
        if(responseBody == null)
            try
            {
                if(is == null)
                    openResponseStream();
                if(is == null)
                    return null;
                // A negative Content-Length means unknown, so the stream is read in 1024-byte
                // chunks until it returns -1.
                int length = (int)((ContentConnection)connection).getLength();
                Object obj;
                if(length < 0)
                    if((obj = is) == null)
                        obj = new byte[0];
                    else
                    {
                        byte chunk[] = new byte[1024];
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        int read;
                        while((read = ((InputStream) (obj)).read(chunk)) >= 0) 
                            output.write(chunk, 0, read);
                        output.close();
                        obj = output.toByteArray();
                    }
                else
                {
                    // With a known length, reads keep filling the array until offset equals the
                    // declared length.
                    byte data[] = new byte[length];
                    int offset = 0;
                    while((offset += is.read(data, offset, length - offset)) != length) ;
                    obj = data;
                }
                // Decompression happens after reading, so responseBody always holds the plain
                // bytes.
                if("gzip".equalsIgnoreCase(((ContentConnection)connection).getEncoding()))
                    obj = GzipUtil.decompress((byte[])obj);
                responseBody = ((byte []) (obj));
            }
            catch(Exception exception)
            {
                return null;
            }
        return responseBody;
    }

    /**
     * Prepends the new value to any value already set. For example, an existing "gzip" plus a new
     * "deflate" gives "deflate,gzip".
     */
    private static void appendHeader(String name, String value, HttpConnection httpconnection)
        throws IOException
    {
        String existing;
        if((existing = httpconnection.getRequestProperty(name)) != null)
            value = (new StringBuffer()).append(value).append(",").append(existing).toString();
        httpconnection.setRequestProperty(name, value);
    }

    /**
     * Sets the standard headers and the method, then opens the output stream on every request, GET
     * included. The body, if any, is written first, and then callback.sendTo may write more before
     * the stream is closed.
     */
    private void writeRequest(String method, HttpConnection httpconnection, byte body[], String contentType, Callback callback)
    {
        try
        {
            // userAgent comes from the microedition.platform system property and may be null on
            // platforms that do not define it.
            httpconnection.setRequestProperty("User-Agent", userAgent);
            // no-transform asks proxies not to recompress the content; Accept-Encoding lets the
            // server reply with gzip, which openResponseStream and getBody undo.
            if(gzipEnabled)
            {
                appendHeader("Cache-Control", "no-transform", httpconnection);
                appendHeader("Accept-Encoding", "gzip,inflate", httpconnection);
            }
            httpconnection.setRequestMethod(method);
            try
            {
                // Content-Type is only sent when a non-empty body is written.
                if(body != null && body.length > 0)
                {
                    httpconnection.setRequestProperty("Content-Type", contentType);
                    os = ((OutputConnection)httpconnection).openOutputStream();
                    os.write(body);
                    callback.sendTo(httpconnection, os);
                } else
                {
                    os = ((OutputConnection)httpconnection).openOutputStream();
                    callback.sendTo(httpconnection, os);
                }
            }
            catch(Exception exception)
            {
                throw exception;
            }
            finally
            {
                // Closing here ends the request body before getResponseCode is called.
                os.close();
            }
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        // Callers write "throw rethrow(t)" so the compiler treats the branch as ending; this
        // method never returns normally.
        throw (T)thrown;
    }

    /**
     * Read once when the class loads and shared by all clients.
     */
    private static String userAgent = System.getProperty("microedition.platform");
    private HttpConnection connection;
    private OutputStream os;
    private InputStream is;
    private byte responseBody[];
    private boolean gzipEnabled;
    private boolean redirect;
    private int maxRetries;
    private int retries;
    private String sUrl;
    /**
     * Shared by every client; its onAction result must be a String URL.
     */
    public static Callback urlRewriter;
    private boolean rewriteDisabled;

}
