/*
 * Handles the answer to the second rating confirm, stamps lastUpdateTime and saves settings
 * afterwards.
 */
package unnamed;

final class RetryDialogCallback implements Callback
{

    private final RatingCallback parent;

    public final void setPriority(int i) {
        // Answer 1 resets the retry count and opens the link, and any other answer adds one to the
        // count. After three declines retryInterval reaches 3. startRatingPrompt then schedules
        // nothing more until seven days have passed since lastUpdateTime.
        if (i == 1) {
            SessionManager.getInstance().session.settingsModel.retryInterval = 0;
            SessionManager.getInstance().session.settingsModel.lastUpdateTime = System.currentTimeMillis();
            RatingCallback.getRequest(parent);
            BrowserLauncher.openUrlAndExit();
        } else {
            SessionManager.getInstance().session.settingsModel.retryInterval++;
            SessionManager.getInstance().session.settingsModel.lastUpdateTime = System.currentTimeMillis();
        }
        SessionManager.getInstance().close();
    }

    RetryDialogCallback(RatingCallback ratingCallback)
    {
        parent = ratingCallback;
    }
}
