/*
 * The start screen. It shows a LogoScreen and records whether this is the first launch from stored
 * slot 7. It then dispatches StartupTask2, with MainScreenCallback on success and ErrorHandler for
 * failures. initialize must run after construction, so that the logo is already on screen while
 * startup works.
 */
package unnamed;

public final class LaunchScreen extends AppConfig2
{
  private LogoScreen content;
  public static boolean launchFlag;
  public static boolean isFirstLaunch;

  public LaunchScreen()
  {
    this.content = new LogoScreen();
    show(this.content);
  }

  public final void initialize()
  {
    // From here on, HttpClient sends URLs through KeyLookupTask, and so through RuleRewriter.
    HttpClient.urlRewriter = new KeyLookupTask();
    try
    {
      String str = BaseMidlet.objectStore.get(7);
      // Both a missing and an empty stored value count as a first launch.
      if ((str == null) || (str.length() == 0))
        isFirstLaunch = true;
      else
        isFirstLaunch = false;
      if (str != null)
        try
        {
          str.equalsIgnoreCase(AppConfig.appVersion);
        }
        catch (Exception ignored)
        {
        }
    }
    catch (Exception e)
    {
      // The app version is written to slot 7 only when reading the store throws. Write errors are
      // ignored, so startup goes on either way.
      try
      {
        BaseMidlet.objectStore.put(7, new StringBuffer().append(AppConfig.appVersion).toString());
      }
      catch (Exception ignored)
      {
      }
    }

    dispatch(null, new StartupTask2(), null, new MainScreenCallback(), new ErrorHandler(), null, null, true, (byte)3, (byte)2);
  }

  protected final void onStart()
  {
  }

  protected final void onDestroy(boolean b)
  {
    // The logo is dropped only when the flag is true.
    if (b)
      this.content = null;
  }
}
