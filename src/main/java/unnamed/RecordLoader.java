/*
 * Builds an EmptyRecord by running a VersionCheckRequest.
 */
package unnamed;

final class RecordLoader
  implements Callback
{
  public final Object onAction(Object arg)
  {
    NetworkTask task = new VersionCheckRequest();
    EmptyRecord record = new EmptyRecord();
    // run fills the record synchronously on the calling thread before it is returned. Because
    // EmptyRecord has no fields, the record comes back with no content.
    task.run(record);
    return record;
  }
}
