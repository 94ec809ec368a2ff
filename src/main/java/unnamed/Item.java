/*
 * A View with a second, grouped set of state images and overlays, used as a toggle or as a member
 * of a group. A click flips the grouped flag through beforeClick. With a GroupHolder set, becoming
 * grouped makes this Item the holder's current one and ungroups the previous Item. Each flag
 * change fires state code 4, which marks the layout dirty through View.onStateChanged, so the next
 * draw picks the grouped or plain images.
 */
package unnamed;

public final class Item extends View {
    private Drawable groupDisabledImage;
    private Drawable groupFocusedImage;
    private Drawable groupPressedImage;
    private Drawable groupNormalImage;
    private GroupHolder group;
    private boolean grouped;
    private Layout groupNormalOverlay;
    private Layout groupPressedOverlay;

    public final void setGroupImagesScaled(short normalId, short groupNormalId, short pressedId, short groupPressedId, short focusedId, short groupFocusedId, short disabledId, short groupDisabledId, short mode, int targetWidth, int targetHeight) {
        super.setScaledImages(normalId, focusedId, pressedId, disabledId, mode, targetWidth, targetHeight);
        this.groupNormalImage = SpriteFactory.createSprite(groupNormalId, mode, targetWidth, targetHeight);
        this.layoutDirty = true;
        this.groupFocusedImage = SpriteFactory.createSprite(groupFocusedId, mode, targetWidth, targetHeight);
        this.layoutDirty = true;
        this.groupPressedImage = SpriteFactory.createSprite(groupPressedId, mode, targetWidth, targetHeight);
        this.layoutDirty = true;
        this.groupDisabledImage = SpriteFactory.createSprite(groupDisabledId, mode, targetWidth, targetHeight);
        this.layoutDirty = true;
    }

    public final void setGroupImages(Drawable normalImage, Drawable groupNormalImage, Drawable pressedImage, Drawable groupPressedImage, Drawable focusedImage, Drawable groupFocusedImage, Drawable disabledImage, Drawable groupDisabledImage) {
        this.setImages(normalImage, focusedImage, pressedImage, disabledImage);
        this.groupNormalImage = groupNormalImage;
        this.layoutDirty = true;
        this.groupFocusedImage = groupFocusedImage;
        this.layoutDirty = true;
        this.groupPressedImage = groupPressedImage;
        this.layoutDirty = true;
        this.groupDisabledImage = groupDisabledImage;
        this.layoutDirty = true;
    }

    /**
     * Overrides View.setScaledImages with the same signature but reads its shorts as normal, group
     * normal, state and group state ids, and uses the state ids for pressed, focused and disabled
     * alike. setGroupImagesScaled calls super.setScaledImages, so it reaches View's version, not
     * this one.
     */
    public final void setScaledImages(short normalId, short groupNormalId, short stateId, short groupStateId, short mode, int targetWidth, int targetHeight) {
        this.setGroupImagesScaled(normalId, groupNormalId, stateId, groupStateId, stateId, groupStateId, stateId, groupStateId, mode, targetWidth, targetHeight);
    }

    public final void setGroup(GroupHolder group) {
        this.group = group;
    }

    public final void setGroupOverlay(Layout layout) {
        this.groupNormalOverlay = layout;
        this.layoutDirty = true;
    }

    public final void setGroupPressedOverlay(Layout layout) {
        this.groupPressedOverlay = layout;
        this.layoutDirty = true;
    }

    /**
     * When not grouped, or not in a group, a click toggles grouped. An Item already grouped inside
     * a group stays grouped, so clicking the selected member keeps the selection. fireClick still
     * notifies listeners either way.
     */
    protected final void beforeClick() {
        if (!grouped || null == group) {
            setGrouped(!grouped);
            super.beforeClick();
        }
    }

    public final boolean isGrouped() {
        return grouped;
    }

    /**
     * Sets the flag and fires state code 4 even when the value is unchanged; the holder is told
     * only when the Item becomes grouped.
     */
    public final void setGrouped(boolean value) {
        grouped = value;

        if (null != group && grouped) {
            group.setCurrent(this);
        }

        super.fireStateChange(4);
    }

    /**
     * While grouped, the group image is picked by priority: disabled, pressed, focused, then group
     * normal. If that is null, View.updateImage chooses from the plain images instead, so missing
     * group images fall back to the ungrouped look.
     */
    protected final void updateImage() {
        this.currentImage = null;
        if (grouped) {
            if (isDisabled()) {
                this.currentImage = this.groupDisabledImage;
            } else if (isPressed()) {
                this.currentImage = this.groupPressedImage;
            } else if (isFocused()) {
                this.currentImage = this.groupFocusedImage;
            }

            if (null == this.currentImage) {
                this.currentImage = this.groupNormalImage;
            }
        }

        if (null == this.currentImage) {
            super.updateImage();
            return;
        }
    }

    /**
     * While grouped, only the pressed state has its own overlay and the other states use the group
     * normal overlay; when that is null, View.updateOverlay decides.
     */
    protected final void updateOverlay() {
        currentOverlay = null;
        if (grouped) {
            if (isDisabled()) {
                currentOverlay = null;
            } else if (isPressed()) {
                currentOverlay = groupPressedOverlay;
            } else if (isFocused()) {
                currentOverlay = null;
            }

            if (null == currentOverlay) {
                currentOverlay = groupNormalOverlay;
            }
        }

        if (null == currentOverlay) {
            super.updateOverlay();
        }
    }

}
