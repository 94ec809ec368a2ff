/*
 * Holds a small readiness state and parses "Common" event payloads. parseCommonMessage walks the
 * event and message elements with a ResponseReader. It returns a two-element pair of kind and
 * value, or throws IllegalArgumentException.
 */
package unnamed;

import java.io.IOException;

public final class CommonMessage
{
  public boolean confirmed = false;
  public byte state = 0;
  public boolean pending = false;

  protected CommonMessage()
  {
  }

  /**
   * Copies all three flags, so the copy answers isReady exactly as p did.
   */
  public final void copyFrom(CommonMessage p)
  {
    this.state = p.state;
    this.confirmed = p.confirmed;
    this.pending = p.pending;
  }

  public final boolean isReady()
  {
    // && binds tighter than ||, so this is ready when state is 1 and confirmed, or when state is 2
    // and pending. State 1 with only pending set returns false.
    return (this.state == 1) && (this.confirmed) || ((this.state == 2) && (this.pending));
  }

  /**
   * Only an "Error" message (its status value) or a "ProtocolVersion" message (the value of a
   * following version or versions element of type 10) yields a result. Every other name, a
   * non-Common event or a read failure ends in the exception below.
   */
  public static String[] parseCommonMessage(byte[] payload, int offset)
  {
    String[] result = null;
    try
    {
      ResponseReader reader = new ResponseReader(payload, offset);
      reader.expect("event", 14);

      ResponseReader.Element ele = reader.child("name");
      String eventName = ele.text();
      if (eventName.equalsIgnoreCase("Common"))
      {
        reader.expect("message", 14);
        ele = reader.child("name");
        eventName = ele.text();
        if (eventName.equalsIgnoreCase("Error"))
        {
          ele = reader.child("status");
          String eventValue = ele.value();
          result = new String[] { "Error", eventValue };
        }
        else if (eventName.equalsIgnoreCase("ProtocolVersion"))
        {
          ele = reader.next();
          // Only the element right after the name is checked. Any other element there leaves
          // result null.
          if ((ele != null) && (ele.type == 10) && ((ele.name.equals("version")) || (ele.name.equals("versions"))))
          {
            String eventValue = ele.value();
            result = new String[] { "ProtocolVersion", eventValue };
          }
        }
      }
      // Both closing expects run on every path, even when no result was found.
      reader.expect("message", -2);
      reader.expect("event", -2);
    }
    catch (FormatException e)
    {
      result = null;
    }
    catch (IOException e)
    {
      result = null;
    }

    if (result == null)
      throw new IllegalArgumentException("Invalid common message");
    return result;
  }
}
