/*
 * Renders one conversation row: an avatar button, two text lines, a detail label and an optional
 * trailing icon. layoutContent builds or reuses these views from the Conversation model, sizes
 * them against the width it is given and places them. paintContent then draws them, so it relies
 * on a completed layout. releaseViews and onDispose drop the views that layout rebuilds anyway, so
 * the next layout recreates them. Press changes arrive through accept, which restyles the avatar
 * button.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen2 extends ColorizedItem implements IntSink
{
  /**
   * Built on the first layout only and reused afterwards, so the avatar choice stays fixed until
   * onDispose(true) clears it.
   */
  private ActionButton optionMenu;
  private TextLabel primaryText;
  private TextLabel secondaryText;
  private TextLabel detailText;
  private int iconX;
  private int iconY;
  private LayoutAdapter trailingIcon;

  public MessageScreen2()
  {
    // Registers the row as its own listener, which is how accept receives press notifications.
    addListener((Listener)this);
  }

  protected final void releaseViews()
  {
    // Only the views that layoutContent recreates on every pass are dropped; primaryText and
    // secondaryText stay, so the next layout reuses them.
    detailText = null;
    trailingIcon = null;
    if (optionMenu != null) {
      optionMenu.setActive(false);
    }
  }

  protected final void onDispose(boolean paramBoolean) {
    super.onDispose(paramBoolean);
    detailText = null;
    trailingIcon = null;
    if (optionMenu != null) {
      // The dispose flag is passed straight to the button, and only a full dispose (true) also
      // drops the button and both text labels.
      optionMenu.setActive(paramBoolean);
    }
    if (paramBoolean) {
      optionMenu = null;
      primaryText = null;
      secondaryText = null;
    }
  }

  public final void accept(int paramInt) {
    if (optionMenu == null) {
      return;
    }if (paramInt == 1) {
      // Only event 1 restyles the button from the current pressed state; other codes do nothing.
      optionMenu.updateStyle(isPressed());
    }
  }

  protected final void paintContent(Graphics paramGraphics) {
    paintBackground(paramGraphics);
    optionMenu.draw(paramGraphics);
    secondaryText.draw(paramGraphics);
    // When this flag is set, one of two premium icons is drawn at the spot layoutContent computed
    // after the secondary text, chosen by the button's primary or secondary state.
    if (DebugFlags.disableProfilePic) {
      if (optionMenu.isPrimary())
        UiStyles.iconPremium.draw(iconX, iconY, paramGraphics);
      else if (optionMenu.isSecondary()) {
        UiStyles.iconPremiumBadge.draw(iconX, iconY, paramGraphics);
      }
    }
    primaryText.draw(paramGraphics);
    detailText.draw(paramGraphics);
    if (trailingIcon != null)
      trailingIcon.draw(paramGraphics);
  }

  protected final void layoutContent(int paramInt)
  {
    Conversation localConversation = (Conversation)model;

    // The avatar is chosen once: a non-empty status text gives a single "group_image" entry loaded
    // through an AvatarLoader, an unread conversation gives up to three participant pictures, and
    // otherwise one medium picture is used, either of the only member or of the first member who
    // is not the signed-in user.
    if (optionMenu == null)
      if ((localConversation.getStatusText() != null) && (localConversation.getStatusText().length() > 0)) {
        AvatarLoader localAvatarLoader = new AvatarLoader(localConversation);
        optionMenu = new ActionButton(
          this, new String[] { "group_image" }, 
          (byte)0, (byte)1);
        optionMenu.setListener(localAvatarLoader);
      }
      else if (localConversation.isUnread()) {
        String[] arrayOfString = findRemoteParticipantNames(localConversation);
        optionMenu = new ActionButton(
          this, arrayOfString, 
          (byte)0, (byte)1);
      } else {
        String str;
        int i;
        if (localConversation.getMembers().size() == 1) {
          str = ((UserModel)localConversation.getMembers().get(0)).getPictureUrlMedium();
          // Style byte 2 marks a messenger user and 1 any other user.
          if (((UserModel)localConversation.getMembers().get(0)).isMessengerUser())
            i = 2;
          else
            i = 1;
        }
        else {
          str = findRemoteParticipant(localConversation).getPictureUrlMedium();
          if (findRemoteParticipant(localConversation).isMessengerUser())
            i = 2;
          else {
            i = 1;
          }
        }
        optionMenu = new ActionButton(
          this, new String[] { str }, (byte)i, (byte)1);
      }
    optionMenu.rebuildLabels();
    // Row height is fixed and does not depend on the text content.
    height = (UiStyles.secondaryIconWidth + Metrics.quadHeight);
    CachedFont localCachedFont1, localCachedFont2, localCachedFont3;
    // Archived rows use the colour fonts, and all other rows use the bold font for the first two
    // labels and the dark colour for the secondary line.
    if (localConversation.isArchived()) {
      localCachedFont1 = BoundsUtil.colorDark;
      localCachedFont2 = BoundsUtil.colorGray;
      localCachedFont3 = BoundsUtil.colorLightGray;
    } else {
      localCachedFont1 = BoundsUtil.fontBold;
      localCachedFont2 = BoundsUtil.fontBold;
      localCachedFont3 = BoundsUtil.colorDark;
    }
    if (primaryText == null)
      primaryText = new TextLabel(localConversation.getPreview(), localCachedFont1);
    // The secondary label is rebuilt when the archived state changes its font; otherwise its
    // existing text is kept.
    if ((secondaryText == null) || (secondaryText.getFont() != localCachedFont3))
      secondaryText = new TextLabel(localConversation.getAvatarUrl(), localCachedFont3);
    detailText = new TextLabel(localConversation.getSender(), localCachedFont2);
    primaryText.markDirty();
    secondaryText.markDirty();
    // Primary text width is the row width minus the icon, the trailing icon and four gaps; type 0
    // rows have no trailing icon here and subtract only three gaps.
    if (localConversation.isValid()) {
      trailingIcon = SpriteFactory.getTexture((short)97);
      primaryText.setLines(
        paramInt - (UiStyles.iconSecondary.getWidth2() + 
        trailingIcon.getWidth2() + (Metrics.doubleWidth << 2)));
    } else if (localConversation.isArchived()) {
      trailingIcon = new LayoutAdapter(SpriteFactory.createCircle(-13465601, 4));
      primaryText.setLines(
        paramInt - (UiStyles.iconSecondary.getWidth2() + 
        trailingIcon.getWidth2() + (Metrics.doubleWidth << 2)));
    } else if (localConversation.getType() == 0) {
      primaryText.setLines(
        paramInt - (UiStyles.iconSecondary.getWidth2() + Metrics.doubleWidth * 3));
    } else {
      // Types other than 1 and 2 leave trailingIcon as it is, and j stays 0 when it is null.
      if (localConversation.getType() == 1)
        trailingIcon = SpriteFactory.getTexture((short)54);
      else if (localConversation.getType() == 2)
        trailingIcon = SpriteFactory.getTexture((short)53);
      int j = 0;
      if (trailingIcon != null)
        j = trailingIcon.getWidth2();
      primaryText.setLines(
        paramInt - (UiStyles.iconSecondary.getWidth2() + j + (
        Metrics.doubleWidth << 2)));
    }
    int k;
    // Sync state 1 refreshes the preview text, 2 refreshes the secondary text and 3 refreshes
    // both; the state is reset afterwards so the same change is not applied again.
    if ((k = localConversation.getSyncState()) == 1) {
      primaryText.setText(localConversation.getPreview());
    } else if (k == 2) {
      secondaryText.setText(localConversation.getAvatarUrl());
    } else if (k == 3) {
      secondaryText.setText(localConversation.getAvatarUrl());
      primaryText.setText(localConversation.getPreview());
    }localConversation.resetSyncState();
    // Space left for the secondary text after the avatar button, the detail label and four gaps,
    // shrunk further by the premium icon and one unit when that flag is set.
    int j = paramInt - (optionMenu.getWidth2() + 
      detailText.getWidth2() + (Metrics.doubleWidth << 2));
    if (DebugFlags.disableProfilePic) {
      j -= (UiStyles.iconPremium.getWidth2() + Metrics.unitWidth);
    }
    ObjectList localObjectList;
    // Names that overflow are shortened for unmuted unread rows with more than two other members.
    // For example, five members Ann, Bob, Cy, Di and Ed give "Ann, Bob +3", and if that is still
    // too wide, "Ann +4".
    if ((!localConversation.isMuted()) && (localConversation.isUnread()) && 
      (secondaryText.getWidth2() > j)) {
      localObjectList = localConversation.getOtherMembers();

      if (localObjectList.size() > 2) {
        String str1 = ((UserModel)localObjectList.get(0)).getDisplayName();
        String str2 = ((UserModel)localObjectList.get(1)).getDisplayName();
        String str3 = new StringBuffer().append(str1).append(", ").append(str2).append(" +")
          .append(localObjectList.size() - 2).toString();
        secondaryText.setText(str3);
        if (secondaryText.getWidth2() > j) {
          String str4 = new StringBuffer().append(str1)
            .append(" +").append(localObjectList.size() - 1)
            .toString();
          secondaryText.setText(str4);
        }
      }
    }
    secondaryText.setLines(j);

    // Both text lines start two gaps to the right of the avatar button.
    optionMenu.setCapacity(Metrics.doubleWidth);
    optionMenu.remove(Metrics.doubleHeight);
    secondaryText.setCapacity(optionMenu.getWidth2() + (Metrics.doubleWidth << 1));
    primaryText.setCapacity(optionMenu.getWidth2() + (Metrics.doubleWidth << 1));
    // Vertical placement uses thirds of the icon height plus two gaps. With a height of 40 and a
    // gap of 4 that is 48, so the secondary line is centred at 16 and the primary line at 32.
    BoundsUtil.centerVertically(secondaryText, (UiStyles.iconSecondary.getHeight2() + (Metrics.doubleWidth << 1)) / 3);
    BoundsUtil.centerVertically(primaryText, (UiStyles.iconSecondary.getHeight2() + (Metrics.doubleWidth << 1)) / 3 << 1);
    BoundsUtil.centerVerticallyIn(detailText, secondaryText);
    // The detail label and the trailing icon are right-aligned, one gap from the row's right edge.
    detailText.setCapacity(paramInt - (detailText.getWidth2() + Metrics.doubleWidth));
    if ((trailingIcon != null) && ((localConversation.getType() != 0) || 
      (localConversation.isArchived()) || (localConversation.isValid()))) {
      BoundsUtil.centerVerticallyIn(trailingIcon, primaryText);
      trailingIcon.setCapacity(paramInt - (trailingIcon.getWidth2() + Metrics.doubleWidth));
    }
    if (DebugFlags.disableProfilePic) {
      // Premium icon position: one unit after the secondary text, vertically centred on it, since
      // (height - iconHeight) >> 1 halves the difference.
      iconX = (secondaryText.getDepth() + secondaryText.getWidth2() + Metrics.unitWidth);
      iconY = (secondaryText.getIndex() + (secondaryText.getHeight2() - 
        UiStyles.iconPremium.getHeight2() >> 1));
    }
    accept(2);
  }

  // Collects up to three picture URLs of members other than the signed-in user
  private static String[] findRemoteParticipantNames(Conversation paramConversation) {
    // Three passes fill the list: first members whose id appears in getEventTimes, then any other
    // member whose pictures are not yet listed, skipping the signed-in user, and last any unlisted
    // member's small picture. The first URL added is a medium picture and later ones are small.
    ObjectList localObjectList = new ObjectList();
    try {
      String str;
      for (int i = 0; i < paramConversation.getEventTimes().length; i++)
        for (int j = 0; j < paramConversation.getMembers().size(); j++)
          if ((paramConversation.getEventTimes()[i] == ((UserModel)paramConversation.getMembers().get(j)).getUserId()) && 
            (paramConversation.getEventTimes()[i] != SessionManager.getInstance().session
            .userLoggedInfo.getUserId())) {
            if (localObjectList.size() == 0) {
              if ((str = ((UserModel)paramConversation
                .getMembers().get(j)).getPictureUrlMedium()) != null)
                localObjectList.add(str);
            }
            else if ((str = ((UserModel)paramConversation
                .getMembers().get(j)).getPictureUrlSmall()) != null)
              localObjectList.add(str);
          }
      if (localObjectList.size() < 3) {
        for (int i = 0; i < paramConversation.getMembers().size(); i++) {
          if ((localObjectList
            .contains(((UserModel)paramConversation.getMembers().get(i))
            .getPictureUrlMedium())) || 
            (localObjectList
            .contains(((UserModel)paramConversation.getMembers().get(i))
            .getPictureUrlSmall())) || 
            (((UserModel)paramConversation
            .getMembers().get(i)).getUserId() == 
            SessionManager.getInstance().session
            .userLoggedInfo.getUserId())) continue;
          if (localObjectList.size() == 0) {
            if ((str = ((UserModel)paramConversation
              .getMembers().get(i)).getPictureUrlMedium()) != null)
              localObjectList.add(str);
          }
          else
            if ((str = ((UserModel)paramConversation
              .getMembers().get(i)).getPictureUrlSmall()) != null)
              localObjectList.add(str);
        }
      }
      if (localObjectList.size() < 3) {
        for (int i = 0; i < paramConversation.getMembers().size(); i++)
          if ((!localObjectList
            .contains(((UserModel)paramConversation.getMembers().get(i))
            .getPictureUrlMedium())) && 
            (!localObjectList
            .contains(((UserModel)paramConversation.getMembers().get(i))
            .getPictureUrlSmall())) && 
            (
            (str = ((UserModel)paramConversation
            .getMembers().get(i)).getPictureUrlSmall()) != null)) {
            localObjectList.add(str);
          }

      }

      // One or two URLs yield only the first; otherwise exactly the first three are returned, even
      // if more were collected.
      if ((localObjectList.size() < 3) && (localObjectList.size() > 0))
        return new String[] { (String)localObjectList.get(0) };
      return new String[] { (String)localObjectList.get(0), 
        (String)localObjectList.get(1), (String)localObjectList.get(2) };
    } catch (Exception localException) {  }
    // Reached only after an exception, which yields three empty strings.
    return new String[] { "", "", "" };
  }

  /**
   * Returns the first member whose id differs from the signed-in user's; if there is none, or an
   * exception occurs, it returns a new empty UserModel rather than null.
   */
  private static UserModel findRemoteParticipant(Conversation paramConversation)
  {
    try {
      for (int i = 0; i < paramConversation.getMembers().size(); i++)
        if (((UserModel)paramConversation.getMembers().get(i))
          .getUserId() != 
          SessionManager.getInstance().session.userLoggedInfo.getUserId())
          return (UserModel)paramConversation.getMembers()
            .get(i);
    }
    catch (Exception localException)
    {
    }
    return new UserModel();
  }
}
