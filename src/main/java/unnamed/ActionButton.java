/*
 * A button that shows either one caption or three, each through a RemoteImageWidget that
 * rebuildLabels creates with LinkFactory. Until every caption reports ready through onLabelLoaded,
 * draw paints a placeholder icon chosen by style. After that it paints the caption widgets
 * instead, and while enabled it paints the background sprite last, over the content. updateStyle
 * switches the background between two sprite sets, and setActive(true) forwards to the widgets and
 * then drops every reference the button holds. When disabled is set, nearly every method returns
 * at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActionButton extends Layout
{

    /**
     * Told to refreshWidth once every caption is ready.
     */
    private Canvas2 owner;
    private RemoteImageWidget primaryText;
    private RemoteImageWidget secondaryText;
    private RemoteImageWidget tertiaryText;
    private Drawable background;
    /**
     * These three flags gate draw. A single-line button sets all three together when its primary
     * caption loads.
     */
    private boolean primaryReady;
    private boolean secondaryReady;
    private boolean tertiaryReady;
    /**
     * Filled from the constructor's args. In single-line mode secondaryCaption stays null, which
     * makes rebuildLabels give the primary widget the whole icon size and create no secondary or
     * tertiary widget.
     */
    private String primaryCaption;
    private String secondaryCaption;
    private String tertiaryCaption;
    private boolean singleLine;
    /**
     * Style 0 picks one set of sprite ids and iconPrimary. Any other value picks the other set and
     * iconSecondary.
     */
    private byte style;
    /**
     * 1 reports as primary and 2 as secondary. A nonzero kind with style 1 adds a badge to the
     * single-line background.
     */
    private byte kind;
    /**
     * Fixed at construction. When it is true, the constructor stores only kind, so every other
     * field stays null or false.
     */
    private boolean disabled;
    /**
     * Handed only to a single-line primary widget, and only when that widget is created.
     */
    private Callback listener;

    public final boolean isPrimary() {
        if (kind == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSecondary() {
        if (kind == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes effect only if called before rebuildLabels first creates primaryText, because the
     * listener is passed to the widget at creation and not updated later.
     */
    public final void setListener(Callback callback) {
        if (disabled) {
            return;
        } else {
            listener = callback;
            return;
        }
    }

    /**
     * Takes its disabled value from DebugFlags.disableProfilePic.
     */
    public ActionButton(Canvas2 preparedItem, String[] args, byte kind, byte style) {
        this(preparedItem, args, kind, style, DebugFlags.disableProfilePic);
    }

    public ActionButton(Canvas2 preparedItem, String[] args, byte kind, byte style, boolean disabled) {
        this.kind = kind;
        this.disabled = disabled;
        if (disabled) {
            return;
        }
        owner = preparedItem;
        this.style = style;
        // Exactly one entry gives single-line mode. Any other length must have at least three
        // entries, since args[1] and args[2] are read.
        if (args.length == 1) {
            singleLine = true;
            primaryCaption = args[0];
            background = SpriteFactory.getImageSprite(getSecondCaptionId(style));
            // The badge goes through a CompositeDrawable, which draws it at the background's
            // bottom-right corner.
            if (kind != 0 && style == 1) {
                background = combine(background, SpriteFactory.getImageSprite(kind == 1 ? (short) 48 : (short) 51));
            }
        } else {
            primaryCaption = args[0];
            secondaryCaption = args[1];
            tertiaryCaption = args[2];
            background = SpriteFactory.getImageSprite(getFirstCaptionId(style));
        }
    }

    public final void setActive(boolean flag) {
        if (disabled) {
            return;
        }
        if (null != primaryText) {
            primaryText.setActive(flag);
        }
        if (null != secondaryText) {
            secondaryText.setActive(flag);
        }
        if (null != tertiaryText) {
            tertiaryText.setActive(flag);
        }
        // Passing true also releases the owner, background, captions, listener and widgets.
        // Passing false keeps them.
        if (!flag) {
            return;
        } else {
            owner = null;
            background = null;
            primaryCaption = null;
            secondaryCaption = null;
            tertiaryCaption = null;
            listener = null;
            primaryText = null;
            secondaryText = null;
            tertiaryText = null;
            return;
        }
    }

    /**
     * Style 0 gives iconPrimary and every other style gives iconSecondary. The button uses this
     * icon both as its placeholder and for its size.
     */
    private Drawable currentIcon() {
        if (style == 0) {
            return UiStyles.iconPrimary;
        } else if (style == 1) {
            return UiStyles.iconSecondary;
        }
        else {
            return UiStyles.iconSecondary;
        }
    }

    /**
     * Background sprite id for three-caption buttons, one id for style 0 and another for any other
     * style.
     */
    private short getFirstCaptionId(byte actionStyle) {
        if (disabled) {
            return 0;
        }
        if (actionStyle == 0)
            return 35;
        if (actionStyle == 1)
            return 38;
        else
            return 38;
    }

    /**
     * Background sprite id for single-line buttons, chosen by style the same way.
     */
    private short getSecondCaptionId(byte actionStyle) {
        if (disabled) {
            return 0;
        }
        if (actionStyle == 0)
            return 41;
        if (actionStyle == 1)
            return 44;
        else
            return 44;
    }

    public final void draw(Graphics graphics) {
        if (disabled) {
            return;
        }
        if (isReady()) {
            primaryText.draw(getDepth(), getIndex(), graphics);
            if (!singleLine) {
                // The secondary widget sits one primaryIconWidth right of the origin, and the
                // tertiary widget the same distance right and down. For example, a width of 20 at
                // origin (5, 5) gives (25, 5) and (25, 25).
                secondaryText.draw(getDepth() + UiStyles.primaryIconWidth, getIndex(), graphics);
                tertiaryText.draw(getDepth() + UiStyles.primaryIconWidth, getIndex() + UiStyles.primaryIconWidth, graphics);
            }
        } else {
            currentIcon().draw(getDepth(), getIndex(), graphics);
        }
        background.draw(getDepth(), getIndex(), graphics);
    }

    private Drawable combine(Drawable base, Drawable overlay) {
        if (disabled) {
            return null;
        } else {
            return new CompositeDrawable(base, overlay);
        }
    }

    /**
     * true selects the alternate background ids. false restores the constructor's choice,
     * including the badge composite for a nonzero kind at style 1.
     */
    public final void updateStyle(boolean flag) {
        if (disabled) {
            return;
        }
        if (singleLine) {
            if (flag) {
                byte currentKind = kind;
                byte currentStyle = style;
                background = SpriteFactory.getImageSprite(disabled ? (short) 0 : (currentStyle != 0) ? (short) 46 : (short) 43);
                if (kind != 0 && style == 1) {
                    background = combine(background, SpriteFactory.getImageSprite(kind == 1 ? (short) 47 : (short) 50));
                }
            } else {
                byte currentKind = kind;
                background = SpriteFactory.getImageSprite(getSecondCaptionId(style));
                if (kind != 0 && style == 1) {
                    background = combine(background, SpriteFactory.getImageSprite(kind == 1 ? (short) 48 : (short) 51));
                }
            }
        } else if (flag) {
            byte currentStyle = style;
            background = SpriteFactory.getImageSprite(disabled ? (short) 0 : (currentStyle != 0) ? (short) 40 : (short) 37);
        } else {
            background = SpriteFactory.getImageSprite(getFirstCaptionId(style));
        }
    }

    /**
     * Creates each caption widget on the first call and calls activate on the existing widget on
     * later calls.
     */
    public final void rebuildLabels() {
        if (disabled) {
            return;
        } else {
            if (null == primaryText) {
                // Single-line: full icon size plus the listener. Three captions: half the icon
                // width (a 40-pixel icon gives 20) and no listener.
                if (null == secondaryCaption) {
                    primaryText = LinkFactory.createServerLink(primaryCaption, this, currentIcon().getWidth2(), currentIcon().getHeight2(), listener);
                } else {
                    primaryText = LinkFactory.createServerLink(primaryCaption, this, currentIcon().getWidth2() >> 1, currentIcon().getHeight2(), null);
                }
            } else {
                primaryText.activate();
            }
            if (null != secondaryCaption) {
                if (null == secondaryText) {
                    // Secondary and tertiary widgets are square, with primaryIconWidth on each
                    // side.
                    secondaryText = LinkFactory.createServerLink(secondaryCaption, this, UiStyles.primaryIconWidth, UiStyles.primaryIconWidth, null);
                } else {
                    secondaryText.activate();
                }
            }
            if (null != tertiaryCaption) {
                if (null == tertiaryText) {
                    tertiaryText = LinkFactory.createServerLink(tertiaryCaption, this, UiStyles.primaryIconWidth, UiStyles.primaryIconWidth, null);
                } else {
                    tertiaryText.activate();
                }
            }
            return;
        }
    }

    private boolean isReady() {
        if (primaryReady && secondaryReady && tertiaryReady) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches s by reference, so it must be the same String instance stored as the caption; an
     * equal but distinct string marks nothing. If the three captions arrive as secondary,
     * tertiary, primary, refreshWidth first runs on the third call.
     */
    public final void onLabelLoaded(String s) {
        if (disabled) {
            return;
        }
        if (s == primaryCaption) {
            primaryReady = true;
            if (singleLine) {
                secondaryReady = true;
                tertiaryReady = true;
            }
        } else if (s == secondaryCaption) {
            secondaryReady = true;
        } else if (s == tertiaryCaption) {
            tertiaryReady = true;
        }
        if (isReady()) {
            owner.refreshWidth();
        }
    }

    /**
     * The size comes from the placeholder icon, not from the loaded captions.
     */
    public final int getHeight2() {
        if (disabled) {
            return currentIcon().getHeight2();
        } else {
            return currentIcon().getHeight2();
        }
    }

    public final int getWidth2() {
        if (disabled) {
            // A disabled button reports width 1 but still reports the icon's height.
            return 1;
        } else {
            return currentIcon().getWidth2();
        }
    }
}
