/*
 * Holds one pattern and its replacement text, which may contain $n group references.
 */
package unnamed;

public final class RewriteRule {
    String pattern;
    String replacement;

    public RewriteRule(String pattern, String replacement) {
        this.pattern = pattern;
        this.replacement = replacement;
    }
}
