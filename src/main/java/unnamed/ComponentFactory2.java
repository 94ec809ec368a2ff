/*
 * Builds button-like View objects. A text item or a texture becomes the content layout.
 * createFrame pads that content, clamps the size between optional limits, and fills the View's
 * four images from the state drawables that the subclass returns from createStates. createItem
 * resolves a localized string and passes it to createTextItem, which then calls createFrame.
 * createBackground is static and builds a plain colour-block View without using any instance
 * state.
 */
package unnamed;

public abstract class ComponentFactory2 extends Metrics
{
    /**
     * createFrame reads indices 0, 1 and 3 of the returned array, so it needs at least four
     * entries.
     */
    public abstract Drawable[] createStates(byte style);

    public final View createTextItem(String text, TextFont font1, TextFont font2,
            TextFont font3, byte style, Listener listener, int maxWidth,
            int maxHeight, int minWidth, int minHeight)
    {
        TextLabel label;
        TextLabel ov = new TextLabel(text, font1);
        // A nonzero maxWidth wraps the text to maxWidth minus doubleWidth and marks the label for
        // re-layout.
        if (maxWidth != 0)
        {
            ov.setLines(maxWidth - doubleWidth);
            ov.markDirty();
        }
        if (font3 != null)
        {
            label = new TextLabel(text, font3);
            if (maxWidth != 0)
            {
                label.setLines(maxWidth - doubleWidth);
                label.markDirty();
            }
        }
        label = null;
        if (font2 != null)
        {
            label = new TextLabel(text, font2);
            if (maxWidth != 0)
            {
                label.setLines(maxWidth - doubleWidth);
                label.markDirty();
            }
        }
        // The font1 label becomes the normal content; the font2 label, or null when font2 is null,
        // is passed on as the focused overlay.
        return this.createFrame(ov, label, listener, style, maxWidth, maxHeight, minWidth, minHeight);
    }

    public final View createItem(short text, TextFont font1, TextFont font2,
            TextFont font3, byte style, Listener listener, int maxHeight,
            int minWidth, int minHeight)
    {
        // A maxWidth of 0 leaves the text unwrapped and the frame width uncapped.
        return this.createTextItem(Localizer.getString(text), font1, font2, font3,
                style, listener, 0, maxHeight, minWidth, minHeight);
    }

    public final View createCommand(short normal, short disabled, short overlay,
            byte style, Listener listener)
    {
        LayoutAdapter disabledView = null;
        // A zero id means no second texture, so the frame gets no focused overlay.
        if (disabled != 0)
        {
            disabledView = SpriteFactory.getTexture(disabled);
        }
        if (overlay != 0)
        {
            SpriteFactory.getTexture(overlay);
        }
        return this.createFrame(SpriteFactory.getTexture(normal), disabledView,
                listener, style, 0, 0, 0, 0);
    }

    public final View createFrame(Layout content, Layout overlay,
            Listener listener, byte style, int maxWidth, int maxHeight,
            int minWidth, int minHeight)
    {
        // The natural size pads the content by one unit on each side. For example, content of
        // 40x10 with unitWidth 4 and unitHeight 3 gives 48x16. A maxWidth of 45 trims the width to
        // 45. A limit of 0 is ignored, and the minimum checks run after the maximum checks, so a
        // minimum wins when the two conflict.
        int width = content.getWidth2() + (unitWidth << 1);
        int height = content.getHeight2() + (unitHeight << 1);
        if (maxWidth != 0 && width > maxWidth)
        {
            width = maxWidth;
        }
        if (maxHeight != 0 && height > maxHeight)
        {
            height = maxHeight;
        }
        if (minWidth != 0 && width < minWidth)
        {
            width = minWidth;
        }
        if (minHeight != 0 && height < minHeight)
        {
            height = minHeight;
        }
        // With neither height limit set, the height falls back below to the padded content height.
        if (maxHeight == 0 && minHeight == 0)
        {
            height = -1;
        }
        Drawable[] drawableArray = this.createStates(style);
        if (height < 0)
        {
            height = content.getHeight2() + (unitHeight << 1);
        }
        if (width < 0)
        {
            width = content.getWidth2() + (unitWidth << 1);
        }
        // State drawables 0, 0, 1 and 3, each resized to the frame size, fill the four image slots
        // in setImages order.
        Drawable drawable = drawableArray[0].resized(width, height);
        Drawable drawable2 = drawableArray[0].resized(width, height);
        Drawable drawable3 = drawableArray[1].resized(width, height);
        Drawable drawable4 = drawableArray[3].resized(width, height);
        View view = new View();
        if (listener != null)
        {
            view.addListener(listener);
        }
        view.setImages(drawable, drawable2, drawable3, drawable4);
        view.setNormalOverlay(content);
        if (overlay != null)
        {
            view.setFocusedOverlay(overlay);
        }
        view.disableAlphaHitTest();
        return view;
    }

    /**
     * The first colour block is used for the first and fourth image slots, and a block of the
     * second colour for the third slot. The listener goes to the View constructor rather than
     * through addListener.
     */
    public static View createBackground(ObjectSink listener, int width, int height)
    {
        Drawable drawable;
        int[] colors = new int[]
        {
            0, 0, 0, 0
        };
        Drawable drawable2 = SpriteFactory.createColorBlock(colors[0],
                width, height);
        drawable = SpriteFactory.createColorBlock(colors[1], width, height);
        Drawable drawable3 = SpriteFactory.createColorBlock(colors[0],
                width, height);
        View view = new View(listener);
        view.setImages(drawable2, drawable3, drawable, drawable2);
        view.disableAlphaHitTest();
        return view;
    }
}
