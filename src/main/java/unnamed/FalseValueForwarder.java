package unnamed;

// Answers the wrapped callback with false, whatever result arrives.
final class FalseValueForwarder implements Callback {
    private final Callback wrapped;

    FalseValueForwarder(Callback cb) {
        this.wrapped = cb;
    }

    @Override
    public final void onResult(Object result) {
        if (this.wrapped != null) {
            this.wrapped.onResult(new Boolean(false));
        }
    }
}
