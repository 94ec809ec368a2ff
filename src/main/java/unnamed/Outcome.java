/*
 * Holder for a saved conversation screen state: its item list, text and conversation.
 */
package unnamed;

public final class Outcome {
   public ObjectList items;
   public String text;
   public Conversation session;
}
