/*
 * Keeps a string and opens it through the launcher whenever setFlag is called, ignoring both
 * arguments.
 */
package unnamed;

final class TextCallback implements Callback {
   private final String text;

   TextCallback(String text) {
      this.text = text;
   }

   public final void setFlag(Part part, byte flag) {
      Launcher2.getInstance().open(this.text);
   }
}
