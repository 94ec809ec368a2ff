/*
 * Default error handler: casts each event to Throwable and shows it through BoundsUtil.showError.
 */
package unnamed;

final class ThrowableHandler implements Callback {

    public final void onResult(Object evt) {
        BoundsUtil.showError((Throwable) evt);
    }

    ThrowableHandler() {
    }
}
