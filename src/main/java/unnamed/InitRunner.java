/*
 * Runnable that calls the MIDlet's initialize(); startApp hands it to callSerially.
 */
package unnamed;

final class InitRunner implements Runnable {
    private final BaseMidlet midlet;

    InitRunner(BaseMidlet midlet) {
        this.midlet = midlet;
    }

    @Override
    public final void run() {
        this.midlet.initialize();
    }
}
