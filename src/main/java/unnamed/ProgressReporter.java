/*
 * Polls a CountingInputStream every 500 ms on its own thread, sends the kilobytes read so far to
 * the callback's setIndex, and stops once the stream is closed.
 */
package unnamed;

final class ProgressReporter implements Runnable {
    private final CountingInputStream stream;
    private final int interval;
    private final Callback callback;

    ProgressReporter(CountingInputStream stream, Callback callback) {
        this.stream = stream;
        this.interval = 500;
        this.callback = callback;
    }

    public final void run() {
        int value = 0;
        while (true) {
            // The closed flag is checked both before and after each wait, so a stream closed
            // during the wait gets no further update.
            if (CountingInputStream.isClosed(this.stream)) {
                return;
            }
            Object monitor = this;
            synchronized (monitor) {
                try {
                    this.wait(this.interval);
                }
                catch (InterruptedException e) {
                    // keep polling
                }
            }
            if (CountingInputStream.isClosed(this.stream)) {
                return;
            }
            // progress is reported in kilobytes
            value = CountingInputStream.getBytesRead(this.stream) > 0 ? CountingInputStream.getBytesRead(this.stream) / 1024 : 0;
            // Integer division rounds down, so 1500 bytes reports 1 and anything under 1024 bytes
            // reports 0.
            this.callback.setIndex(value);
        }
    }
}
