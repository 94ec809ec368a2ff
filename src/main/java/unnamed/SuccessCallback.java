package unnamed;

final class SuccessCallback implements Callback
{
    public final void onResult(final Object o) {
        AppContext.getInstance().settings.appInfo.lastSyncTime = System.currentTimeMillis();
        AppContext.getInstance().settings.saveAsync();
    }
}
