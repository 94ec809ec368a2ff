package unnamed;

final class ThrowableHandler implements Callback {

    public final void onResult(Object evt) {
        BoundsUtil.reportError((Throwable) evt);
    }

    ThrowableHandler() {
    }
}
