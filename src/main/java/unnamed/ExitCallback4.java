/*
 * Ends the MIDlet through notifyDestroyed whenever setPriority is called.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

final class ExitCallback4
  implements Callback
{
  /**
   * The priority argument is ignored.
   */
  public final void setPriority(int priority)
  {
    ((MIDlet)BaseMidlet.getInstance()).notifyDestroyed();
  }
}
