/*
 * Routes startup failures. An IllegalStateException is shown as an out-of-memory message that then
 * ends the app.
 */
package unnamed;

final class ErrorHandler
  implements Callback
{
  public final void onResult(Object result)
  {
    if ((result instanceof IllegalStateException))
      BoundsUtil.showErrorMessage("Not enough memory to execute Messenger, please free more memory", new ExitCallback4());
    else
      BoundsUtil.showError((Throwable)result);
  }
}
