/*
 * Forwards each result unchanged to the wrapped callback.
 */
package unnamed;

final class DelegatingCallback
  implements Callback
{
  private final Callback delegate;

  DelegatingCallback(Callback delegate)
  {
    this.delegate = delegate;
  }

  public final void onResult(Object result)
  {
    this.delegate.onResult(result);
  }
}
