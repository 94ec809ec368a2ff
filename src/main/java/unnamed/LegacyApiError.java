/*
 * Parses the older errno/errStr body into an error: null when errStr is absent, and a non-error
 * instance with code 0 when the JSON fails to parse or lacks errno.
 */
package unnamed;

public final class LegacyApiError extends ApiError {

    public static LegacyApiError parse(String s) {
        if (s.indexOf("errStr") >= 0) {
            LegacyApiError error = new LegacyApiError();
            JsonObject json = null;
            try {
                json = new JsonObject(s);
                if (json.has("errno") && json.has("errStr")) {
                    error.isError = true;
                    error.code = json.getInt("errno");
                    error.message = json.getString("errStr");
                }
            } catch (Exception e1) {}
            return error;
        } else {
            return null;
        }
    }
}
