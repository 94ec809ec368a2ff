/*
 * Supplies the shared NetworkTask behaviour for these requests: the cache store, and starting and
 * stopping the RemoteImageWidget scheduler around a request. It also provides error parsing
 * through ApiError, a localized fatal error and coded errors for failed status codes.
 */
package unnamed;

public abstract class BaseBatchRequest extends NetworkTask {

    public final LruCache getStore() {
        return CacheCleaner.store;
    }

    public final void prepare() {
        RemoteImageWidget.startScheduler();
    }

    public final void finish() {
        RemoteImageWidget.stopScheduler();
    }

    public final BaseRecord getRequestData() {
        return store;
    }

    /**
     * By default the whole response is parsed as an error body. Subclasses whose replies are
     * wrapped differently, such as AddMembersRequest with its batch array, override this method.
     */
    public HttpErrorException checkError(String response) {
        final ApiError error = ApiError.parse(response);
        if (error != null && error.isError()) {
            return error;
        }
        return null;
    }

    public final HttpErrorException createFatalError() {
        final String message = Localizer.getString((short) 174);
        return new MessageText(message);
    }

    public final HttpErrorException createError(int statusCode, String content) {
        return new CodedError(statusCode, content);
    }

    public static final IntSetting store = new IntSetting();

}
