/*
 * Launches the dialog flow and a browser hand-off. showDialog hands the ViewSwitcher a
 * RecordLoader action, with callbacks that forward to the caller. openUrlAndExit opens the
 * version-check URL through the platform and then shuts the MIDlet down.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class BrowserLauncher
{
  public final void showDialog(ViewSwitcher switcher, Callback result, boolean async)
  {
    // A true async becomes byte 0 and false becomes 3. EmptyRecordCallback answers the caller with
    // a fresh EmptyRecord and never passes on what it received.
    switcher.dispatch(null, new RecordLoader(), new DelegatingCallback(result), null, new EmptyRecordCallback(result), null, null, true, async ? (byte)0 : 3, (byte)0);
  }

  public static void openUrlAndExit()
  {
    try
    {
      VersionCheckRequest request = new VersionCheckRequest();
      ((MIDlet)BaseMidlet.getInstance()).platformRequest(request.getQueryUrl());
      BaseMidlet.getInstance().destroyApp(true);
      ((MIDlet)BaseMidlet.getInstance()).notifyDestroyed();
      return;
    }
    catch (Exception e)
    {
      BoundsUtil.showMessage((short)92);
    }
  }
}
