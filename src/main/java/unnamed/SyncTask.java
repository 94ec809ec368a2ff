/*
 * Calls SyncManager.finishSync as an action.
 */
package unnamed;

final class SyncTask
  implements Callback
{
  private final SyncManager owner;

  SyncTask(SyncManager syncManager)
  {
    this.owner = syncManager;
  }

  /**
   * Input is ignored and null is returned.
   */
  public final Object onAction(Object input)
  {
    this.owner.finishSync();
    return null;
  }
}
