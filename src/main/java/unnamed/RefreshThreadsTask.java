/*
 * Looks up an open ReaderScreen and replaces the data of its current step with the library shelf.
 * On first use it loads the screen class and caches it in RealtimeClient.mrClass. Nothing happens
 * if no such screen is found.
 */
package unnamed;

final class RefreshThreadsTask implements Runnable {

    public void run() {
        final Node forum = (Node) BoundsUtil.findScreen(RealtimeClient.mrClass == null ? (RealtimeClient.mrClass = RealtimeClient.loadClass2("unnamed.ReaderScreen")) : RealtimeClient.mrClass);
        if (forum != null) {
            ReaderScreen form = (ReaderScreen) forum;
            form.currentStep().replaceData(LibraryModel.getInstance().getShelf());
        }
    }
}
