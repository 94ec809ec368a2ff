/*
 * Background job that loads one RemoteImageWidget's image and moves the widget through its states:
 * 1 while loading, 2 when an image arrives, 3 on a hard failure and 4 on a retryable one.
 * doInBackground loads through ImageLoader. The callbacks publish the result and clear the
 * widget's task reference.
 */
package unnamed;

import java.io.IOException;

final class ImageFetchTask extends AsyncTask {
    private final RemoteImageWidget owner;

    ImageFetchTask(RemoteImageWidget owner) {
        super();
        this.owner = owner;
    }

    protected final Object doInBackground() {
        // State 0 means the widget was reset after this task was queued, so the load is skipped.
        if (RemoteImageWidget.stateOf(this.owner) == 0) {
            return null;
        }

        RemoteImageWidget.setState(this.owner, 1);
        ImageLoader loader = new ImageLoader(RemoteImageWidget.requestOf(this.owner));
        Drawable image = loader.load();
        int code = loader.getResponseCode();
        // A widget disposed during the load gets no state change or notification.
        if (RemoteImageWidget.isDisposed(this.owner)) {
            return null;
        }

        // Status 408, 409 or 504 gives state 4, which activate accepts for another try. Any other
        // non-200 code gives state 3, which activate does not accept.
        if (code != 408 && code != 409 && code != 504) {
            if (code != 200) {
                RemoteImageWidget.setState(this.owner, 3);
                this.owner.removeItem(this);
                return null;
            }

            return image;
        }

        RemoteImageWidget.setState(this.owner, 4);
        this.owner.removeItem(this);
        return null;
    }

    /**
     * A null result from the early returns above leaves the widget unchanged.
     */
    protected final void onSuccess(Object result) {
        if (RemoteImageWidget.isDisposed(this.owner)) {
            return;
        }

        RemoteImageWidget.setPendingImage(this.owner, (Drawable) result);
        if (RemoteImageWidget.pendingImageOf(this.owner) != null) {
            // Centering is marked when the mode flag is set and the widths differ, or whenever the
            // heights differ.
            if (RemoteImageWidget.requestOf(this.owner).hasModeFlag()
                    && RemoteImageWidget.pendingImageOf(this.owner).getWidth2() != RemoteImageWidget.displayedImageOf(this.owner).getWidth2()
                    || RemoteImageWidget.pendingImageOf(this.owner).getHeight2() != RemoteImageWidget.displayedImageOf(this.owner).getHeight2()) {
                RemoteImageWidget.markCenterOnLoad(this.owner);
            }

            RemoteImageWidget.setState(this.owner, 2);
            this.owner.removeItem(this);
        }
    }

    protected final void onError(Exception error) {
        if (error instanceof IOException) {
            RemoteImageWidget.setState(this.owner, 4);
            this.owner.removeItem(this);
            return;
        }

        RemoteImageWidget.setState(this.owner, 3);
        this.owner.removeItem(this);
    }

    protected final void onComplete(Object result) {
        RemoteImageWidget.clearTask(this.owner);
    }
}
