/*
 * Callback whose onResult does nothing with the result it receives.
 */
package unnamed;

final class NullListener implements Callback {

    public final void onResult(Object result) {
    }
}
