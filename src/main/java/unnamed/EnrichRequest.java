/*
 * Keeps the raw response body in result, unparsed, and adds no parameters; the endpoint is read
 * from a configured property, falling back to a built-in address when that property is missing or
 * empty.
 */
package unnamed;

import java.util.Hashtable;

public final class EnrichRequest extends BaseBatchRequest {
    public String result;

    public final void onResponse(final String input, final BaseRecord attachment) {
        this.result = input;
    }

    public final void addHeaders(final Hashtable parameters) {}

    public final String getUrl() {
        String url = BoundsUtil.getProperty("Messenger-url-enrich");
        if (url == null || url.length() <= 0) { url = "http://h.facebook.com/hr/api"; }
        return url;
    }

    public final byte getMethod() {
        return 2;
    }
}
