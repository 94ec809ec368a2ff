package unnamed;

public final class LinkItem extends MessageScreen {

    public LinkItem(String s, String s1, TextFont textfont) {
        super(s, (short) 8, textfont);
        target = s1;
    }

    public final void onSelect(Object obj) {
        if (obj == this) {
            Launcher2.getInstance().open(target);
        }
    }

    protected final void onActiveChanged(boolean flag) {
        super.onActiveChanged(flag);
        if (flag) {
            target = null;
        }
    }

    private String target;
}
