/*
 * Builds a list item for a conversation: a bold title from contact.getAvatarUrl() and, when the
 * conversation has exactly one other member, a gray subtitle with a status string and optional
 * last-active text. onInitialize creates the labels, sets the item's size and builds a pale
 * background block. draw paints from these. setContact, setSelected and setFilter change label
 * text on existing labels and do not redo the layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ContactInfoItem extends Handle
{

    private TextLabel titleLabel;
    private TextLabel subtitleLabel;
    private ObjectList contactSource;
    private Drawable avatar;
    private Conversation contact;
    private UserModel filterOption;
    /**
     * Unselected title text, kept so setSelected can switch back from the formatted version.
     */
    private String currentText;

    public ContactInfoItem(Conversation contact, UserModel filterOption)
    {
        this.contact = contact;
        this.contactSource = contact.getOtherMembers();
        this.filterOption = filterOption;
        activate();
    }

    public final void setContact(Conversation contact) {
        this.contact = contact;
        contactSource = contact.getOtherMembers();
        // Only the title text changes here; the subtitle, height and background stay as
        // onInitialize built them.
        currentText = contact.getAvatarUrl();
        if(null != titleLabel) titleLabel.setText(contact.getAvatarUrl());
    }

    protected final void onDispose(boolean flag) {
        titleLabel = null;
        subtitleLabel = null;
        avatar = null;
    }

    public final void setSelected(boolean flag) {
        // Labels exist only after onInitialize, so earlier calls do nothing.
        if (null == titleLabel) return;
        if (flag) {
            titleLabel.setText(Localizer.getFormattedString((short) 110, currentText));
        } else {
            titleLabel.setText(currentText);
        }
        BaseMidlet.displayCanvas.requestRepaint();
    }

    protected final void onInitialize() {
        titleLabel = new TextLabel(contact.getAvatarUrl(), BoundsUtil.fontBold);
        titleLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.quadWidth);
        titleLabel.markDirty();
        currentText = contact.getAvatarUrl();
        ((Rect) this).height = titleLabel.getHeight2() + 6;
        ((Rect) this).width = BaseMidlet.displayCanvas.getWidth();
        // The subtitle appears only for a single other member; with zero or several, the height is
        // the title height plus 6.
        if (contactSource.size() == 1) {
            String string1 = Localizer.getString((short) 115);
            String string2 = Localizer.getString((short) 116);
            // The sole member's isMessengerUser flag chooses between strings 115 and 116.
            String string3 = ((UserModel) contactSource.first()).isMessengerUser() ? string1 : string2;
            if (null != filterOption) {
                string3 = (new StringBuffer()).append(string3).append(" ").append(filterOption.formatLastActive(((UserModel) contactSource.first()).isMessengerUser())).toString();
            }
            subtitleLabel = new TextLabel(string3, BoundsUtil.colorGray);
            subtitleLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.quadWidth);
            subtitleLabel.markDirty();
            ((Rect) this).height += subtitleLabel.getHeight2() + 3;
        }
        // The left inset equals getDepth() plus Metrics.doubleWidth; it is shared by the title,
        // and by the subtitle through placeBelow.
        int left = getDepth() + Metrics.doubleWidth;
        titleLabel.setCapacity(left);
        if (null != subtitleLabel) {
            // The 3-pixel gap here matches the +3 added to the height for the subtitle.
            titleLabel.remove(3);
            BoundsUtil.placeBelow(subtitleLabel, titleLabel, 3);
        } else {
            // Centers the title on half the item height; for example, a height of 40 centers it on
            // 20.
            BoundsUtil.centerVertically(titleLabel, getHeight2() >> 1);
        }
        avatar = SpriteFactory.createColorBlock(ColorScheme.colorPaleGrayLight, getWidth2(), getHeight2());
    }

    public final void draw(Graphics graphics) {
        // The background is drawn first so the labels paint over it.
        avatar.draw(getDepth(), getIndex(), graphics);
        titleLabel.draw(graphics);
        if (null != subtitleLabel) {
            subtitleLabel.draw(graphics);
        }
        super.draw(graphics);
    }

    /**
     * Requires subtitleLabel to exist, which means onInitialize has run for a single-member
     * conversation.
     */
    public final void setFilter(UserModel userModel) {
        filterOption = userModel;
        String text1 = Localizer.getString((short) 115);
        String string = Localizer.getString((short) 116);
        String text2;
        // Repeats the subtitle choice from onInitialize; keep both in step when changing either.
        if (((UserModel) contactSource.first()).isMessengerUser()) {
            text2 = text1;
        } else {
            text2 = string;
        }
        if (null != filterOption) {
            text2 = (new StringBuffer()).append(text2).append(" ").append(filterOption.formatLastActive(((UserModel) contactSource.first()).isMessengerUser())).toString();
        }
        subtitleLabel.setText(text2);
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
