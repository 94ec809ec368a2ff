/*
 * Chooses the next screen once startup succeeds.
 */
package unnamed;

final class MainScreenCallback
  implements Callback
{
  public final void onResult(Object result)
  {
    // The result is ignored. The session's wasLoggedIn flag alone decides between starting the
    // game and showing loading.
    if (SessionManager.getInstance().session.wasLoggedIn)
      MainFlow.getInstance().startGame(new Object());
    else
      MainFlow.getInstance().showLoading();
  }
}
