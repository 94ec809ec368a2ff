package unnamed;

final class ClearListener implements Callback {

    public final void onResult(Object result) {
        if(result == null) {
            SessionManager.getInstance().setLoginApproved(false);
            SessionManager.getInstance().close();
        }

        MainFlow.getInstance().startGame((Object)null);
    }
}
