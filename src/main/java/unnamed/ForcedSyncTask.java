/*
 * Runs SyncManager.sync with a flag fixed at construction.
 */
package unnamed;

final class ForcedSyncTask
  implements Callback
{
  private final boolean forced;
  private final SyncManager owner;

  ForcedSyncTask(SyncManager syncManager, boolean syncFlag)
  {
    this.owner = syncManager;
    this.forced = syncFlag;
  }

  /**
   * The input is ignored and null is always returned. The work is whatever sync does on the owner.
   */
  public final Object onAction(Object input)
  {
    this.owner.sync(this.forced);
    return null;
  }
}
