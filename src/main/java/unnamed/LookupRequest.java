package unnamed;

import java.util.Hashtable;

/**
 * "Add contact by phone number": asks the server to match a phone number with
 * a Messenger user and add that user to the contacts, then reads the user.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getGraphUrl()} (Graph batch), parameter {@code batch} =
 * <pre>
 * [{"method":"POST","body":"phone=&lt;number&gt;&amp;country_code=&lt;country&gt;&amp;format=json
 *     &amp;fb_api_req_friendly_name=addContactByPhone","name":"add-contact",
 *   "omit_response_on_success":false,"relative_url":"me/contacts"},
 *  {"method":"GET","name":"fetch_contact","depends_on":"add-contact","omit_response_on_success":false,
 *   "relative_url":"fql?format=json&amp;q=SELECT uid, name, is_messenger_user FROM user
 *     WHERE uid='{result=add-contact:$.id}'"}]
 * </pre>
 * plus {@code locale} and {@code access_token}. An error in the body of the first answer is kept in
 * {@link #errorBody} (the caller throws it); the {@code data} rows of the second answer give
 * {@link #contact}: {@code resultCode} 1 when a user was found, 0 otherwise.
 */
public final class LookupRequest extends BaseBatchRequest {

    /** Body of the error answer of the batch, or null */
    public String errorBody;

    /** The matched user, or null */
    public UserModel contact;

    /** 1 when a user was found, 0 when the number matches nobody */
    public byte resultCode;

    private String phone;

    private String countryCode;

    public LookupRequest(String phone, String countryCode) {
        this.phone = phone;
        this.countryCode = countryCode;
    }

    public HttpErrorException checkError(String serverResponse) {
        try {
            final JsonArray batchResults = new JsonArray(serverResponse);
            if (batchResults.size() <= 0) {
                return null;
            }
            final JsonObject result = batchResults.getJsonObject(0);
            if (result == null) {
                return null;
            }
            final String body = result.getString("body");
            if (body == null || body.length() <= 0) {
                return null;
            }
            final ApiError error = ApiError.parse(body);
            if (error != null && error.isError()) {
                errorBody = body;
            }
            return null;
        } catch (ParseException e) {
            return super.checkError(serverResponse);
        }
    }

    public void onResponse(String content, BaseRecord data) throws ParseException {
        resultCode = 0;
        contact = null;
        if (errorBody != null) {
            return;
        }
        final JsonArray batchResults = new JsonArray(content);
        for (int i = 0; i < batchResults.size(); i++) {
            final JsonObject item = batchResults.getJsonObject(i);
            final String body = item == null ? null : item.getString("body");
            if (body == null || body.length() == 0) {
                continue;
            }
            final JsonObject json = new JsonObject(body);
            final JsonArray rows = json.getJsonArray("data");
            if (rows == null) {
                continue;
            }
            if (rows.size() > 0) {
                final JsonObject row = rows.getJsonObject(0);
                final UserModel user = new UserModel();
                user.setUserId(row.getString("uid"));
                user.setFullName(row.getString("name"));
                user.setMessengerUser("true".equals(row.getString("is_messenger_user")));
                contact = user;
                resultCode = 1;
            }
            return;
        }
    }

    public void addHeaders(Hashtable params) {
        final String lang = Localizer.getCurrentBundle().name;
        params.put("locale", lang);
        params.put("access_token", SessionManager.getInstance().getUserLogin());
        String add = "{\"method\":\"POST\",\"body\":\"phone=" + UrlCodec.formEncode(phone);
        if (countryCode != null && countryCode.length() > 0) {
            add = add + "&country_code=" + UrlCodec.formEncode(countryCode);
        }
        add = add + "&format=json&locale=" + lang + "&fb_api_req_friendly_name=addContactByPhone"
                + "\",\"name\":\"add-contact\",\"omit_response_on_success\":false,\"relative_url\":\"me/contacts\"}";
        final String fetch = "{\"method\":\"GET\",\"name\":\"fetch_contact\",\"depends_on\":\"add-contact\","
                + "\"omit_response_on_success\":false,\"relative_url\":\"fql?format=json&q="
                + "SELECT uid, name, is_messenger_user FROM user WHERE uid='{result=add-contact:$.id}'\"}";
        params.put("batch", "[" + add + "," + fetch + "]");
    }

    public String getUrl() {
        return BoundsUtil.getGraphUrl();
    }

    public byte getMethod() {
        return 3;
    }

}
