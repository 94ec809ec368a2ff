package unnamed;

final class RefreshThreadsTask implements Runnable {

    public void run() {
        final ServiceRequest forum = (ServiceRequest) BoundsUtil.findScreen(RealtimeClient.mrClass == null ? (RealtimeClient.mrClass = RealtimeClient.loadClass2("mr")) : RealtimeClient.mrClass);
        if (forum != null) {
            mr form = (mr) forum;
            form.currentStep().setShelf(LibraryModel.getInstance().getShelf());
        }
    }
}
