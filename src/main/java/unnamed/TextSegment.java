/*
 * Holder for one piece of parsed text and whether it is a link.
 */
package unnamed;

public final class TextSegment {
    public String text;
    public boolean isLink;

    public TextSegment(String text, boolean isLink) {
        this.text = text;
        this.isLink = isLink;
    }
}
