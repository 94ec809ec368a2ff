package unnamed;

final class ClearListener implements Callback {

    public final void onResult(Object result) {
        if(result == null) {
            AppContext.getInstance().session.device.setLoginApproved(false);
            AppContext.getInstance().close();
        }

        MainFlow.getInstance().startGame((Object)null);
    }
}
