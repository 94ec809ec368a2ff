/*
 * Reports success as Boolean true, whatever result arrived.
 */
package unnamed;

final class TrueCallback
  implements Callback
{
  private final Callback delegate;

  TrueCallback(Callback delegate)
  {
    this.delegate = delegate;
  }

  public final void onResult(Object result)
  {
    // A null delegate is allowed and simply drops the result.
    if (this.delegate != null)
      this.delegate.onResult(new Boolean(true));
  }
}
