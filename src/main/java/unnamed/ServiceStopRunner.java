/*
 * Runnable that calls onRefresh on the given screen; the cast requires a LibraryForm.
 */
package unnamed;

final class ServiceStopRunner implements Runnable {
    private final Container service;

    ServiceStopRunner(Container service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ((LibraryForm) this.service).onRefresh();
    }
}
