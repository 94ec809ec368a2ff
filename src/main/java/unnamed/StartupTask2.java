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
      cacheSize = Launcher2.getPrivateFile("cache").getSize();
    }
    catch (Exception e)
    {
    }

    if (cacheSize < 51200L)
      throw new IllegalStateException();
    if (LaunchScreen.isFirstLaunch)
      CacheCleaner.clearAllCaches();
    SessionManager.getInstance();
    if (SessionManager.getInstance().session.loggedIn)
    {
      try
      {
        if (SessionManager.getInstance().session.settings.lastCheckTime > 86400000L)
        {
          try
          {
            CacheCleaner.clearImageCache();
          }
          catch (Exception ignored)
          {
          }

          SessionManager.getInstance().session.settings.lastCheckTime = System.currentTimeMillis();
        }
      }
      catch (Exception e)
      {
      }

      AnalyticsManager.getInstance().recordInstallEvent(true);
    }
    else
    {
      SessionManager.getInstance().session.settings.lastCheckTime = System.currentTimeMillis();
    }

    return null;
  }
}
