/*
 * Sprite that shows a placeholder and swaps in a remotely loaded image once an ImageFetchTask
 * delivers it. The state codes are 0 idle, 5 queued, 1 loading, 2 loaded, 3 failed and 4 failed
 * but retryable. activate queues a task on a shared pool; the task then drives state through the
 * static accessors, and removeItem refreshes the drawn image and tells observers. setActive
 * cancels and resets the widget, and with dispose true it also drops every reference.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RemoteImageWidget extends DelegatingSprite implements Callback, Activatable {
    /**
     * Counts resets through setActive(false), while attempts counts activate calls; both appear
     * only in toString.
     */
    private int errorCount;
    private int state;
    /**
     * The placeholder. It sets the reported size, and drawing switches to pendingImage only in
     * state 2.
     */
    private Drawable displayedImage;
    private boolean disposed;
    private RemoteImageModel request;
    private boolean centerOnLoad;
    private Drawable pendingImage;
    private Dispatcher observers;
    private AsyncTask task;
    private int attempts;
    private static final TaskPool scheduler = new TaskPool(1);
    /**
     * One lock for all widgets, so checking state and queuing a task happen as one step across
     * instances.
     */
    private static final Object lock = new Object();

    public final String toString() {
        return "Remote image " + this.state + " " + this.pendingImage + " " + this.attempts + " " + this.errorCount + " " + this.disposed + " " + this.request.getImageUrl();
    }

    public RemoteImageWidget(RemoteImageModel request, Drawable placeholder) {
        super();
        this.state = 0;
        this.request = request;
        this.observers = null;
        this.displayedImage = placeholder;
        this.setDelegate(placeholder);
    }

    public static void startScheduler() {
        RemoteImageWidget.scheduler.pause();
    }

    public static void stopScheduler() {
        RemoteImageWidget.scheduler.resume();
    }

    private void refreshImage() {
        // Only state 2 shows the loaded image; every other state shows the placeholder.
        Drawable current = (this.state == 2 ? this.pendingImage : this.displayedImage);
        this.setDelegate(current);
    }

    /**
     * The size stays the placeholder's even after loading, so when centerOnLoad is set, draw
     * centers a differently sized image within that box.
     */
    public final int getWidth2() {
        return this.displayedImage.getWidth2();
    }

    public final int getHeight2() {
        return this.displayedImage.getHeight2();
    }

    public final int getState() {
        return this.state;
    }

    /**
     * The source argument is ignored; observers are marked pending and then notified with this
     * widget.
     */
    public final void removeItem(Object source) {
        this.refreshImage();
        if (this.observers != null) {
            this.observers.markPending();
            this.observers.notifyListeners((Object) this);
        }
    }

    public final void draw(int x, int y, Graphics graphics) {
        if (this.centerOnLoad) {
            // The offset is half the size difference. A placeholder 100 wide and an image 60 wide
            // move x right by 20, and a larger image gives a negative offset.
            x += this.displayedImage.getWidth2() - this.pendingImage.getWidth2() >> 1;
            y += this.displayedImage.getHeight2() - this.pendingImage.getHeight2() >> 1;
            super.draw(x, y, graphics);
            return;
        }

        super.draw(x, y, graphics);
    }

    public final void addObserver(Callback observer) {
        // The observer's removeItem is called with this widget before registration; the dispatcher
        // is created on first use and duplicates are skipped.
        observer.removeItem(this);
        if (this.observers == null) {
            this.observers = new Dispatcher();
        }

        if (!this.observers.hasListener(observer)) {
            this.observers.addListener(observer);
        }
    }

    public final void activate() {
        ++this.attempts;
        synchronized (RemoteImageWidget.lock) {
            // Only idle or retryable widgets start a task; state 5 marks it as queued until the
            // task sets 1.
            if (this.state == 0 || this.state == 4) {
                this.task = new ImageFetchTask(this);
                this.state = 5;
                this.task.executeOn(RemoteImageWidget.scheduler);
            }
        }
    }

    @Override
    public final void setActive(boolean dispose) {
        // A queued task is cancelled from the pool; a task that is already loading is not stopped,
        // and only disposal makes it discard its result.
        if (this.state == 5) {
            if (this.task != null) {
                this.task.cancel(RemoteImageWidget.scheduler);
                this.task = null;
            }
        }
        else if (this.state == 1) {
            AsyncTask running = this.task;
        }

        this.pendingImage = null;
        this.centerOnLoad = false;
        // The reset returns the widget to the placeholder and makes it eligible for activate
        // again.
        this.state = 0;
        this.refreshImage();
        if (dispose) {
            // disposed is the flag a still-running task checks before touching the widget.
            this.disposed = true;
            if (this.observers != null) {
                this.observers.clearListeners();
                this.observers = null;
            }
            this.pendingImage = null;
            this.displayedImage = null;
            this.request = null;
            this.task = null;
            return;
        }

        ++this.errorCount;
    }

    // accessors used by ImageFetchTask
    static int stateOf(RemoteImageWidget widget) {
        return widget.state;
    }

    static int setState(RemoteImageWidget widget, int state) {
        widget.state = state;
        return state;
    }

    static RemoteImageModel requestOf(RemoteImageWidget widget) {
        return widget.request;
    }

    static boolean isDisposed(RemoteImageWidget widget) {
        return widget.disposed;
    }

    static Drawable setPendingImage(RemoteImageWidget widget, Drawable image) {
        widget.pendingImage = image;
        return image;
    }

    static Drawable pendingImageOf(RemoteImageWidget widget) {
        return widget.pendingImage;
    }

    static Drawable displayedImageOf(RemoteImageWidget widget) {
        return widget.displayedImage;
    }

    static boolean markCenterOnLoad(RemoteImageWidget widget) {
        widget.centerOnLoad = true;
        return true;
    }

    static AsyncTask clearTask(RemoteImageWidget widget) {
        widget.task = null;
        return null;
    }
}
