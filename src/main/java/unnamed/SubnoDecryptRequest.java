/*
 * Sends the subnoInfo string to the subnoKeyDecrypt method and reads a contact point from the
 * reply. addHeaders authenticates with the page id and app token joined by a bar.
 */
package unnamed;

import java.util.Hashtable;

public final class SubnoDecryptRequest extends BaseBatchRequest {
    private String subnoInfo;
    public String contactPoint;

    public SubnoDecryptRequest(final String subnoInfo) {
        this.subnoInfo = subnoInfo;
    }

    public final void onResponse(final String input, final BaseRecord attachment) throws ParseException {
        JsonObject json = new JsonObject(input);
        // When allows_prefill is false, contactPoint keeps its previous value, which is null on a
        // fresh request.
        if (json.getBoolean("allows_prefill"))
            this.contactPoint = json.getString("contact_point");
    }

    public final void addHeaders(final Hashtable parameters) {
        parameters.put("subno_info", this.subnoInfo);
        parameters.put("access_token", (new StringBuffer()).append(AppConfig.pageId).append("|").append(AppConfig.appToken).toString());
        parameters.put("format", "json");
    }

    public final String getUrl() {
        return (new StringBuffer()).append(BoundsUtil.getApiUrl()).append("mobile.subnoKeyDecrypt").toString();
    }

    public final byte getMethod() {
        return 2;
    }
}
