/*
 * Throws away whatever result arrives and gives the delegate a new EmptyRecord instead.
 */
package unnamed;

final class EmptyRecordCallback
  implements Callback
{
  private final Callback delegate;

  EmptyRecordCallback(Callback delegate)
  {
    this.delegate = delegate;
  }

  public final void onResult(Object result)
  {
    this.delegate.onResult(new EmptyRecord());
  }
}
