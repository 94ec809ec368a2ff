/*
 * Creates RemoteImageWidget instances that load an image from a url and show a placeholder
 * drawable until it arrives. The variants differ in placeholder, size and the flag word given to
 * RemoteImageModel. Only createLink and createServerLink attach observers and call activate;
 * createGhostLink attaches an observer but does not activate, and the static plain, wide, small
 * and tiny builders do neither. When an action callback is given, the model key becomes a unique
 * "url_with_action_N" string instead of the url.
 */
package unnamed;

public final class LinkFactory {
    private static final LinkFactory instance = new LinkFactory();
    /**
     * Shared by every call and never reset; it rises each time an action is given, so each action
     * key is distinct.
     */
    private static int linkCounter = 0;

    private RemoteImageWidget createLink(String url, Canvas2 target, Drawable fallback,
                                         int w, int h, boolean immediate, Callback action) {
        // Immediate links use 25 instead of 29, which differ only in the bit worth 4.
        int flags = 29;
        if (immediate) flags = 25;

        // With an action the url itself is dropped, and the model sees only the synthetic key.
        if (action != null) url = new StringBuffer("url_with_action_").append(linkCounter++).toString();

        RemoteImageModel model = new RemoteImageModel(url, w, h, flags);
        if (action != null) model.setListener(action);

        RemoteImageWidget widget = new RemoteImageWidget(model, fallback);
        if (target != null) widget.addObserver(new SelectionListener(false, target));
        widget.activate();
        return widget;
    }

    public static LinkFactory getInstance() {
        return instance;
    }

    private LinkFactory() {
    }

    public static RemoteImageWidget createPlainLink(String url) {
        Drawable icon = SpriteFactory.getImageSprite((short) 11);
        RemoteImageModel model = new RemoteImageModel(url, icon.getWidth2(), icon.getHeight2(), 29);
        return new RemoteImageWidget(model, icon);
    }

    public static RemoteImageWidget createWideLink(String url) {
        Drawable frame = UiStyles.frameImage;
        // Uses the flag 3145728 rather than the 25 or 29 of the other builders.
        RemoteImageModel model = new RemoteImageModel(url, frame.getWidth2(), frame.getHeight2(), 3145728);
        return new RemoteImageWidget(model, frame);
    }

    public static RemoteImageWidget createSmallLink(String url) {
        Drawable frame = UiStyles.frameImage;
        RemoteImageModel model = new RemoteImageModel(url, frame.getWidth2(), frame.getHeight2(), 25);
        return new RemoteImageWidget(model, frame);
    }

    public static RemoteImageWidget createTinyLink(String url) {
        Drawable frame = UiStyles.spacerImage;
        RemoteImageModel model = new RemoteImageModel(url, frame.getWidth2(), frame.getHeight2(), 29);
        return new RemoteImageWidget(model, frame);
    }

    public final RemoteImageWidget createActionLink(String url, Canvas2 target, Callback action) {
        return createLink(url, target, UiStyles.frameNormal, UiStyles.frameNormal.getWidth2(),
                UiStyles.frameNormal.getHeight2(), true, action);
    }

    public final RemoteImageWidget createTargetLink(String url, Canvas2 target) {
        return createLink(url, target, UiStyles.frameNormal, UiStyles.frameNormal.getWidth2(),
                UiStyles.frameNormal.getHeight2(), true, null);
    }

    public final RemoteImageWidget createAltLink(String url, Canvas2 target) {
        // tertiaryIconWidth serves as both width and height, so this placeholder is square.
        return createLink(url, target, UiStyles.iconTertiary, UiStyles.tertiaryIconWidth,
                UiStyles.tertiaryIconWidth, false, null);
    }

    public final RemoteImageWidget createAltActionLink(String url, Canvas2 target, Callback action) {
        return createLink(url, target, UiStyles.iconTertiary, UiStyles.tertiaryIconWidth,
                UiStyles.tertiaryIconWidth, false, action);
    }

    /**
     * Unlike createLink, the original url is kept for CompletionCallback, so the owner is told the
     * real url even when the model key is synthetic. Any exception while building returns null,
     * and callers must handle that.
     */
    public static final RemoteImageWidget createServerLink(String url, ActionButton owner, int w, int h, Callback action) {
        try {
            String key = url;
            if (action != null) key = new StringBuffer("url_with_action_").append(linkCounter++).toString();

            RemoteImageModel model = new RemoteImageModel(key, w, h, 29);
            if (action != null) model.setListener(action);

            RemoteImageWidget widget = new RemoteImageWidget(model, SpriteFactory.createSpacer(w, h));
            widget.addObserver(new CompletionCallback(owner, url));
            widget.activate();
            return widget;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The widget is not activated here; the ForwardListener refreshes the target once loading
     * reports state 2.
     */
    public final RemoteImageWidget createGhostLink(String url, Canvas2 target) {
        Drawable frame = UiStyles.frameSmall;
        RemoteImageModel model = new RemoteImageModel(url, frame.getWidth2(), frame.getHeight2(), 29);
        RemoteImageWidget widget = new RemoteImageWidget(model, frame);
        if (target != null) widget.addObserver(new ForwardListener(target));
        return widget;
    }
}
