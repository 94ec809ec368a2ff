/*
 * Turns an EmptyRecord result into a prompt: recordVersion 0 or 2 opens a confirmation whose
 * follow-up callback keeps this object, and any other value shows a plain message.
 */
package unnamed;

final class ExitConfirmCallback implements Callback
{
    private final BrowserLauncher launcher;
    
    ExitConfirmCallback(final BrowserLauncher launcher) {
        this.launcher = launcher;
    }
    
    public final void onResult(final Object o) {
        // Any other result type throws ClassCastException, and null fails at the field read.
        final EmptyRecord emptyRecord = (EmptyRecord)o;
        if (emptyRecord.recordVersion == 0) {
            BoundsUtil.showConfirm(Localizer.getString((short)95), new ExitCallback2(this));
        }
        else if (emptyRecord.recordVersion == 2) {
            BoundsUtil.showConfirm(Localizer.getString((short)93), new CancelCallback(this));
        }
        else {
            BoundsUtil.showMessage((short)94);
        }
    }
    
    static BrowserLauncher getLauncher(final ExitConfirmCallback exitConfirmCallback) {
        return exitConfirmCallback.launcher;
    }
}
