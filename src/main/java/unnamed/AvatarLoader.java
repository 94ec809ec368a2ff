/*
 * Resolves a conversation's picture for display. It builds a group image request from the
 * conversation's title, status text and the secondary icon width, and first tries an attachment
 * loaded from the request's suffix. If that yields nothing, it runs the request silently and
 * returns its image or its redirect URI.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class AvatarLoader implements Callback
{
  private final Conversation conversation;

  AvatarLoader(Conversation paramConversation)
  {
    conversation = paramConversation;
  }

  public final Object onAction(Object paramObject) {
    GroupImageRequest localGroupImageRequest = new GroupImageRequest(
      conversation.getTitle(), conversation.getStatusText(), 
      UiStyles.secondaryIconWidth, false);

    ImageAttachment localImageAttachment;
    boolean i = (localImageAttachment = new ImageAttachment(localGroupImageRequest.getSuffix())).load();
    if (i) {
      if (localImageAttachment.hasImageData()) {
        Image localImage;
        if ((localImage = localImageAttachment.decodeImage()) != null)
          return localImage;
      } else {
        return localImageAttachment.getName();
      }
    }localGroupImageRequest.setSilent();
    localGroupImageRequest.run(localImageAttachment);
    if (localGroupImageRequest.image != null)
      return localGroupImageRequest.image;
    return localGroupImageRequest.redirectUri;
  }
}
