/*
 * A message screen with no command widgets, dark text, the shared NAVIGATION panel and a text
 * button from WidgetFactory. Any object sent to accept calls setFlag on its back command with code
 * 7.
 */
package unnamed;

public final class NavigationScreen extends MessageScreen3 implements ObjectSink {

    /**
     * Built once in the static block from two images and a QuitCallback, so every NavigationScreen
     * returns the same FlipImage.
     */
    public static final FlipImage NAVIGATION;
    private Part titleItem = BoundsUtil.createBackCommand(this);

    static {
        FlipImage cb = new FlipImage(SpriteFactory.getImage((short) 23), SpriteFactory.getImage((short) 24));
        cb.setListener(new QuitCallback());
        NAVIGATION = cb;
    }

    public final Recorder createWidget(int which) {
        return Recorder.empty();
    }

    protected final TextFont createFont() {
        return BoundsUtil.colorDark;
    }

    protected final FlipImage createPanel() {
        return NAVIGATION;
    }

    public final View createMenu() {
        return WidgetFactory.getInstance().createTextButton((short) 4, this);
    }

    protected final int getBackgroundColor() {
        return ColorScheme.colorShadow;
    }

    public final void accept(Object evt) {
        setFlag(titleItem, (byte) 7);
    }
}
