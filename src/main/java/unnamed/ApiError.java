/*
 * Turns a JSON error body into an ApiError with a code, a message, a type shown only in debug
 * builds and an optional callback. parse accepts two layouts, and oauthExpired and oauthUnknown
 * each build a body in the second layout around a localized message and feed it back through
 * parse. A body that mentions error but fails to parse still yields an instance whose isError
 * stays false and whose code is 0.
 */
package unnamed;

public class ApiError extends HttpErrorException {

    protected ApiError() {}

    public final String getType() {
        return type;
    }

    public final String getErrorMessage() {
        return message;
    }

    public final int getCode() {
        return code;
    }

    public final Callback getListener() {
        return listener;
    }

    public final boolean isError() {
        return isError;
    }

    protected int code;
    protected String message;
    private String type;
    private Callback listener;
    protected boolean isError;

    /**
     * Code 190 reaches the block at the end of parse, which also attaches a SessionExpiredHandler.
     */
    public static ApiError oauthExpired() {
        return parse(new StringBuffer("{\"error\":{\"message\":\"")
                .append(Localizer.getString((short) 130))
                .append("\",\"type\":\"OAuthException\",\"code\":190}}").toString());
    }

    public static ApiError oauthUnknown() {
        return parse(new StringBuffer("{\"error\":{\"message\":\"")
                .append(Localizer.getString((short) 9))
                .append("\",\"type\":\"OAuthException\",\"code\":999999}}").toString());
    }

    public static ApiError parse(String s) {
        // s must be non-null; a body containing neither word gives null rather than an instance.
        if (s.indexOf("error_code") >= 0 || s.indexOf("error") >= 0) {
            ApiError error = new ApiError();
            JsonObject json = null;
            try {
                JsonObject errorData = null;
                json = new JsonObject(s);
                if (json.has("error_data")) errorData = new JsonObject(json.getString("error_data"));
                // First layout: a top-level error_code plus either error_msg or an error_data
                // object holding error_message.
                if (json.has("error_code") && (json.has("error_msg") || (errorData != null && errorData.has("error_message")))) {
                    error.isError = true;
                    error.code = json.getInt("error_code");
                    if (json.has("error_data")) {
                        try {
                            JsonObject data = new JsonObject(json.getString("error_data"));
                            error.message = data.getString("error_message");
                        } catch (Exception e2) {}
                    }
                    // The error_message inside error_data wins, and error_msg is the fallback when
                    // that is absent or empty.
                    if (error.message == null || error.message.length() == 0) error.message = json.getString("error_msg");
                    if (DebugFlags.showDebugErrors && json.has("error_data")) {
                        error.type = json.getString("error_data");
                    }
                } else if (json.has("error")) {
                    error.isError = true;
                    JsonObject details = json.getJsonObject("error");
                    error.code = details.getInt("code");
                    error.message = details.getString("message");
                    if (DebugFlags.showDebugErrors && json.has("type")) {
                        error.type = json.getString("type");
                    }
                }
            } catch (Exception e1) {}

            // Applies to both layouts: code 190 replaces whatever message was parsed with
            // localized text and adds the SessionExpiredHandler callback.
            if (error.code == 190) {
                error.message = Localizer.getString((short) 130);
                error.listener = new SessionExpiredHandler();
            }
            return error;
        } else {
            return null;
        }
    }
}
