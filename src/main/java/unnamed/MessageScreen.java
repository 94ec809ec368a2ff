/*
 * Screen that shows a message and registers itself as its own listener, so selecting it asks
 * Launcher2 to open its text. The one-argument constructor uses style 4 and the blue link font.
 */
package unnamed;

public class MessageScreen extends BaseScreen {
    public MessageScreen(String message) {
        this(message, (short) 4, BoundsUtil.colorBlue);
    }

    public MessageScreen(String title, short style, TextFont linkFont) {
        super(title, style, linkFont, false, false);
        addListener((Listener) this);
    }

    /**
     * Only events whose item is this screen act.
     */
    public void accept(Object item) {
        if (item == this) Launcher2.getInstance().open(text);
    }
}
