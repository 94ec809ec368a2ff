/*
 * Passes a URI string through RuleRewriter's shared instance.
 */
package unnamed;

final class KeyLookupTask
  implements Callback
{
  public final Object onAction(Object uri)
  {
    // A non-String input throws ClassCastException.
    return RuleRewriter.getInstance().rewrite((String)uri);
  }
}
