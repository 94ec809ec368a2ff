/*
 * Message screen that opens its target string through the launcher when it is itself the accepted
 * object.
 */
package unnamed;

public final class LinkItem extends MessageScreen {

    public LinkItem(String s, String s1, TextFont textfont) {
        super(s, (short) 8, textfont);
        target = s1;
    }

    public final void accept(Object obj) {
        // Events that carry any object other than this item are ignored.
        if (obj == this) {
            Launcher2.getInstance().open(target);
        }
    }

    protected final void onDispose(boolean flag) {
        super.onDispose(flag);
        if (flag) {
            target = null;
        }
    }

    private String target;
}
