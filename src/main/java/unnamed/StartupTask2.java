/*
 * Startup step run as a Callback that prepares caches and returns null. It throws
 * IllegalStateException when the private cache reports less than 51200 free. It wipes all caches
 * on first launch, and for sessions that were logged in before it clears the image cache at most
 * once per day.
 */
package unnamed;

final class StartupTask2
  implements Callback
{
  public final Object onAction(Object input)
  {
    OnlineUsersCache.getInstance();
    new GroupMembers("favorites").remove();
    // minimum free cache space required to start
    long cacheSize = 51200L;
    try
    {
      Launcher2.getInstance();
      // If this lookup throws, cacheSize keeps its 51200 default and the check below passes.
      cacheSize = Launcher2.getPrivateFile("cache").availableSize2();
    }
    catch (Exception e)
    {
    }

    if (cacheSize < 51200L)
      throw new IllegalStateException();
    if (LaunchScreen.isFirstLaunch)
      CacheCleaner.clearAllCaches();
    SessionManager.getInstance();
    if (SessionManager.getInstance().session.wasLoggedIn)
    {
      try
      {
        // 86400000 ms is 24 hours: with lastCheckTime 25 hours ago the image cache is cleared and
        // the timestamp reset, and at 23 hours nothing happens.
        if (System.currentTimeMillis() - SessionManager.getInstance().session.settingsModel.lastCheckTime > 86400000L)
        {
          try
          {
            CacheCleaner.clearImageCache();
          }
          catch (Exception ignored)
          {
          }

          SessionManager.getInstance().session.settingsModel.lastCheckTime = System.currentTimeMillis();
        }
      }
      catch (Exception e)
      {
      }

      AnalyticsManager.getInstance().recordInstallEvent(true);
    }
    else
    {
      // Sessions not logged in before only stamp the time, so their first image clearing waits a
      // full day.
      SessionManager.getInstance().session.settingsModel.lastCheckTime = System.currentTimeMillis();
    }

    return null;
  }
}
