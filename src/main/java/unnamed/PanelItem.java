/*
 * Builds and paints a message panel: a rounded background box holding the message text, up to five
 * attachment buttons laid out two per row, and an optional hint line below the box. layoutContent
 * reads the bound MessageModel, creates the text and button views, sizes the box from them, then
 * places each child and sets the item height. paintContent draws whatever views that layout left
 * in place, so layout must run before painting. releaseViews drops the views but keeps the created
 * buttons, so the next layout reuses them, while onDispose may discard the buttons too.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PanelItem extends ColorizedItem {
    /**
     * Holds the laid-out message text, or null when the message has no text.
     */
    private TextItem textBlock;
    /**
     * Buttons created for the first attachments, kept across releaseViews so that layout only
     * re-wraps them.
     */
    private RemoteImageWidget[] buttons;
    /**
     * Views drawn inside the box, indexed like buttons, plus a sixth overflow indicator or a
     * single upload preview or sticker placeholder.
     */
    private LayoutAdapter[] buttonViews;
    protected LayoutAdapter mainView;

    private boolean showTriangle;
    private TextLabel hintView;
    protected int extraSpacing;

    public PanelItem(boolean flag) {
        showTriangle = false;
        setVisible(false);
    }

    /**
     * Deactivates each button view but keeps the buttons array, so the next layoutContent takes
     * the branch that re-wraps the existing buttons.
     */
    protected void releaseViews() {
        mainView = null;
        hintView = null;
        textBlock = null;
        if (buttonViews != null) {
            for (int i = 0; i < buttonViews.length; i++) {
                if (buttonViews[i] != null) {
                    buttonViews[i].setActive(false);
                }
            }
        }
        buttonViews = null;
    }

    /**
     * Views are always dropped; the buttons are passed the flag and discarded only when the flag
     * is true.
     */
    protected void onDispose(boolean flag) {
        super.onDispose(flag);
        mainView = null;
        hintView = null;
        textBlock = null;
        buttonViews = null;
        if (flag) {
            if (buttons != null) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] != null) {
                        buttons[i].setActive(flag);
                    }
                }
            }
            buttons = null;
        }
    }

    /**
     * Returns with nothing built when no model is bound; otherwise the model must be a
     * MessageModel.
     */
    protected void layoutContent(int i) {
        if (model == null) {
            return;
        }
        MessageModel messagemodel;
        String s;
        messagemodel = (MessageModel) model;
        if (messagemodel.getText() != null && messagemodel.getText().length() > 0) {
            s = messagemodel.getText();
            // Texts over 40 characters get the full text width; shorter ones get their measured
            // width, capped by it. For a width of 200 and a string measuring 80, the block is 80
            // wide.
            if (s.length() > 40) {
                textBlock = new TextItem(getTextWidth(), getTextStyle());
            } else {
                textBlock = new TextItem(Math.min(getTextWidth(), getTextStyle().stringWidth2(s)), getTextStyle());
            }
            textBlock.setText(messagemodel.getText());
        }
        boolean flag;
        int j;
        boolean flag1;
        flag = false;
        if (messagemodel.getAttachments() != null
                && messagemodel.getAttachments().size() > 0) {
            // at most five attachments are shown, a sixth slot holds the overflow indicator
            flag1 = messagemodel.getAttachments().size() > 5;
            if (flag1) {
                j = 5;
            } else {
                j = messagemodel.getAttachments().size();
            }
            if (buttons == null) {
                buttons = new RemoteImageWidget[j];
                buttonViews = new LayoutAdapter[flag1 ? 6 : j];
                for (int k = 0; k < buttons.length; k++) {
                    MediaObjectModel mediaobjectmodel = (MediaObjectModel) messagemodel.getAttachments().get(k);
                    String s1 = mediaobjectmodel.getImageUrl();
                    // Only a non-photo sticker uses a media URL, then a sticker id, then the image
                    // URL; every other attachment gets an alt link to its image URL.
                    if (!mediaobjectmodel.isPhoto() && mediaobjectmodel.isSticker()) {
                        if (mediaobjectmodel.getMediaUrl() != null
                                && mediaobjectmodel.getMediaUrl().length() > 0) {
                            ContentLoader contentloader = new ContentLoader(mediaobjectmodel);
                            buttons[k] = LinkFactory.getInstance().createActionLink(
                                    "", this, contentloader);
                        } else if (mediaobjectmodel.getStickerId() != null
                                && mediaobjectmodel.getStickerId().length() > 0) {
                            AltContentLoader altcontentloader = new AltContentLoader(mediaobjectmodel);
                            buttons[k] = LinkFactory.getInstance().createActionLink(
                                    "", this, altcontentloader);
                        } else {
                            buttons[k] = LinkFactory.getInstance().createTargetLink(
                                    s1, this);
                        }
                    } else {
                        buttons[k] = LinkFactory.getInstance().createAltLink(s1, this);
                    }
                    // Any sticker among the shown attachments sets flag, which later forces the
                    // box colour to zero.
                    buttons[k].activate();
                    buttonViews[k] = new LayoutAdapter(buttons[k]);
                    if (((MediaObjectModel) messagemodel.getAttachments().get(k)).isSticker()) {
                        flag = true;
                    }
                }

                if (flag1) {
                    buttonViews[5] = new LayoutAdapter(SslConnection.createIndicator(UiStyles.tertiaryIconWidth));
                }
            } else {
                // Buttons already exist, so only new views are built around them; the attachments
                // are still read to recompute the sticker flag.
                buttonViews = new LayoutAdapter[flag1 ? 6 : j];
                for (int l = 0; l < buttons.length; l++) {
                    buttonViews[l] = new LayoutAdapter(buttons[l]);
                    buttons[l].activate();
                    if (((MediaObjectModel) messagemodel.getAttachments().get(l)).isSticker()) {
                        flag = true;
                    }
                }

                if (flag1) {
                    buttonViews[5] = new LayoutAdapter(SslConnection.createIndicator(UiStyles.tertiaryIconWidth));
                }
            }
        } else if (messagemodel.hasSentModel()
                && messagemodel.getSentModel().isImageUploaded()) {
            if (buttonViews == null) {
                buttonViews = new LayoutAdapter[1];
                buttonViews[0] = new LayoutAdapter(messagemodel.getSentModel().getImageToUploadPreview());
                if (buttonViews[0] != null) {
                    buttonViews[0].activate();
                }
            }
        } else if (messagemodel.hasSentModel()
                && messagemodel.getSentModel().hasStickerToUpload()
                && buttonViews == null) {
            // A sticker still to upload gets a frame placeholder and counts as a sticker for the
            // colour choice.
            buttonViews = new LayoutAdapter[1];
            buttonViews[0] = new LayoutAdapter(UiStyles.frameNormal);
            flag = true;
        }
        // j is reused here: first as the box colour, later as the running offset for the child
        // views.
        j = getAccentColor();
        if (flag) {
            j = 0;
        }
        if (textBlock != null || buttonViews != null) {
            // Box width is the widest content plus a double margin. Text 120 wide and one view 90
            // wide with a margin of 8 gives max(128, 98) = 128; several views use two icon widths
            // plus a triple margin.
            int i1 = 0;
            if (textBlock != null) {
                i1 = textBlock.getWidth2() + Metrics.doubleWidth;
            }
            if (buttonViews != null && buttonViews.length != 0) {
                if (buttonViews.length == 1) {
                    i1 = Math.max(i1, buttonViews[0].getWidth2() + Metrics.doubleWidth);
                } else {
                    i1 = Math.max(i1, (UiStyles.iconTertiary.getWidth2() << 1) + Metrics.tripleWidth);
                }
            }
            // computeContentHeight reads buttonViews and textBlock, so it must run after both are
            // built.
            mainView = new LayoutAdapter(SpriteFactory.createRoundBox(j,
                    (short) 0, 5, i1, computeContentHeight()));
        }
        if (mainView != null) {
            // Height covers the box, margins and extraSpacing, but is never less than a primary
            // icon plus the double margin.
            height = mainView.getHeight2() + Metrics.doubleHeight + extraSpacing;
            height = Math.max(height, UiStyles.primaryIconWidth + Metrics.doubleHeight);
            mainView.remove(Metrics.unitHeight + extraSpacing);
            mainView.setCapacity(getMainX());
        } else {
            // With neither text nor views there is no box; the item takes a button height and
            // skips all positioning.
            height = UiStyles.buttonHeight;
            return;
        }

        // From here j accumulates heights: text first, then one icon row per pair of views.
        j = mainView.getIndex() + Metrics.unitWidth;
        if (textBlock != null) {
            if (mainView != null) {
                j += textBlock.getHeight2() + Metrics.unitHeight;
                textBlock.setCapacity(mainView.getDepth() + Metrics.unitWidth);
                textBlock.remove(mainView.getIndex() + Metrics.unitHeight);
            }
        }
        if (buttonViews != null) {
            for (int j1 = 0; j1 < buttonViews.length; j1++) {
                // Even indices take the left column and odd ones the right, and each odd index
                // moves j down one row. Six views fill three rows; with five, the last view sits
                // alone on the left.
                if (j1 % 2 == 0) {
                    buttonViews[j1].remove(j);
                    buttonViews[j1].setCapacity(mainView.getDepth()
                            + Metrics.unitWidth);
                } else {
                    buttonViews[j1].remove(j);
                    j += UiStyles.iconTertiary.getHeight2() + Metrics.unitHeight;
                    buttonViews[j1].setCapacity(mainView.getDepth() + Metrics.doubleWidth
                            + UiStyles.iconTertiary.getWidth2());
                }
            }

        }
        // The hint is placed below the box, left-aligned or right-aligned to its edge by
        // isHintLeft, and adds its height plus a half margin to the item.
        if (hintView != null) {
            hintView.setLinesAndRelayout(BaseMidlet.displayCanvas.getWidth()
                    - Metrics.doubleWidth);
            hintView.setCapacity(isHintLeft() ? mainView.getDepth() : mainView.getDepth()
                    + mainView.getWidth2() - hintView.getWidth2());
            hintView.remove(mainView.getIndex() + mainView.getHeight2()
                    + Metrics.halfHeight);
            height += hintView.getHeight2() + Metrics.halfHeight;
        }
        return;
    }

    public abstract boolean isHintLeft();

    protected abstract CachedFont getTextStyle();

    protected abstract int getAccentColor();

    protected abstract int getMainX();

    /**
     * Drawing order puts the box beneath the text and buttons, and the hint and triangle on top.
     */
    protected void paintContent(Graphics g) {
        paintBackground(g);
        if (mainView != null) {
            mainView.draw(g);
        }
        if (textBlock != null) {
            textBlock.draw(g);
        }
        if (buttonViews != null) {
            for (int i = 0; i < buttonViews.length; i++) {
                if (buttonViews[i] != null) {
                    buttonViews[i].draw(g);
                }
            }

        }
        if (hintView != null) {
            hintView.draw(g);
        }
        if (showTriangle) {
            // The triangle takes the accent colour even when a sticker set the box colour to zero.
            g.setColor(getAccentColor());
            // getTrianglePoints must return at least six values: three x,y pairs.
            int ai[] = getTrianglePoints();
            g.fillTriangle(ai[0], ai[1], ai[2], ai[3], ai[4], ai[5]);
        }
    }

    protected abstract int[] getTrianglePoints();

    public final boolean hasHint() {
        if (hintView == null) {
            return false;
        } else {
            return true;
        }
    }

    public final void setHint(String s) {
        // Null or empty text removes the hint; a new hint needs a width refresh, while an existing
        // one is realigned in place.
        if (s == null || s.length() <= 0) {
            hintView = null;
            refreshWidth();
        } else if (hintView == null) {
            hintView = new TextLabel(s, BoundsUtil.colorDefaultText);
            hintView.setLinesAndRelayout(BaseMidlet.displayCanvas.getWidth()
                    - Metrics.doubleWidth);
            refreshWidth();
        } else {
            hintView.setText(s);
            hintView.setLinesAndRelayout(BaseMidlet.displayCanvas.getWidth()
                    - Metrics.doubleWidth);
            // Reads mainView, so this branch expects a layout that built the box to have run.
            hintView.setCapacity(isHintLeft() ? mainView.getDepth() : mainView.getDepth()
                    + mainView.getWidth2() - hintView.getWidth2());
            refresh();
        }
    }

    protected abstract int getTextWidth();

    /** Whether the bound message carries a photo or a sticker. */
    public final boolean hasPhotoOrSticker() {
        MessageModel messagemodel = (MessageModel) model;
        if (messagemodel == null || messagemodel.getAttachments() == null) {
            return false;
        }
        // Scans every attachment, not only the five shown as buttons.
        for (int k = 0; k < messagemodel.getAttachments().size(); k++) {
            MediaObjectModel mediaobjectmodel = (MediaObjectModel) messagemodel.getAttachments().get(k);
            if (mediaobjectmodel.isPhoto() || mediaobjectmodel.isSticker()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums a top margin, one row per view pair (or the single view's own height), the text height
     * and a bottom margin. Three views with icon height 30 and unit 4 give 4 + 2×34 + text + 4.
     */
    private int computeContentHeight() {
        int i = Metrics.unitHeight;
        if (buttonViews != null) {
            if (buttonViews.length == 1) {
                i += buttonViews[0].getHeight2() + Metrics.unitHeight;
            } else {
                for (int j = 0; j < buttonViews.length; j += 2) {
                    i += UiStyles.iconTertiary.getHeight2() + Metrics.unitHeight;
                }

            }
        }
        if (textBlock != null) {
            i += textBlock.getHeight2();
        }
        return i + Metrics.unitHeight;
    }
}
