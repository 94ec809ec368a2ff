/*
 * A record with no content: readFrom and writeTo neither read nor write any bytes. It carries only
 * a recordVersion of 3.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class EmptyRecord extends BaseRecord
{
  public int recordVersion = 3;

  public final void readFrom(DataInputStream stream, String name)
  {
  }

  public final void writeTo(DataOutputStream stream, String name)
  {
  }
}
