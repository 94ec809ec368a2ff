/*
 * Receives the rating dialog's result and picks the next step from its recordVersion. 0 shows a
 * confirm handled by ExitDialogCallback. 2 shows one handled by RetryDialogCallback. Any other
 * value stamps lastUpdateTime and saves settings.
 */
package unnamed;

final class RatingCallback
    implements Callback
{

    private final BrowserLauncher request;

    RatingCallback(BrowserLauncher browserLauncher)
    {
        request = browserLauncher;
    }

    public final void onResult(Object obj) {
        if (((EmptyRecord)obj).recordVersion == 0) {
            BoundsUtil.showConfirm(Localizer.getString((short)95), new ExitDialogCallback(this));
            return;
        }
        if (((EmptyRecord)obj).recordVersion == 2) {
            BoundsUtil.showConfirm(Localizer.getString((short)93), new RetryDialogCallback(this));
            return;
        } else {
            // Stamping lastUpdateTime stops startRatingPrompt from scheduling again until more
            // than a day has passed.
            SessionManager.getInstance().session.settingsModel.lastUpdateTime = System.currentTimeMillis();
            SessionManager.getInstance().close();
            return;
        }
    }

    static BrowserLauncher getRequest(RatingCallback callback)
    {
        return callback.request;
    }
}
