/*
 * Result callback that goes back one screen whatever the result is; used after feedback is sent.
 */
package unnamed;

final class WakeCallback implements Callback
{
    public final void onResult(final Object o) {
        Node.goBack();
    }
}
