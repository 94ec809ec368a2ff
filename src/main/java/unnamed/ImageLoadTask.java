/*
 * Callback that resolves the image for an ImageItem. It first tries a stored attachment and
 * returns the decoded image, or the attachment's name when it holds no image data. Otherwise it
 * runs a silent group image request and returns that request's image, or its redirect URI when no
 * image came back.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageLoadTask implements Callback
{
    ImageLoadTask(ImageItem imageitem) {
        owner = imageitem;
    }

    public final Object onAction(Object obj)
    {
        // The item's model is cast to String, so any other model type throws ClassCastException
        // here.
        String tmpImgPath = (String) ImageItem.getItem(owner);
        GroupImageRequest groupimagerequest = new GroupImageRequest(tmpImgPath, ImageItem.getPath(owner), UiStyles.tertiaryIconWidth, true);
        ImageAttachment imageattachment = new ImageAttachment(groupimagerequest.getSuffix());
        boolean stored = imageattachment.load();
        if (stored && imageattachment.hasImageData()) {
            Image tmpImage = imageattachment.decodeImage();
            // If stored data fails to decode, control falls through to the network request rather
            // than returning null.
            if(tmpImage != null) return tmpImage;
        }
        else if (stored && !imageattachment.hasImageData()) return imageattachment.getName();
        
        groupimagerequest.setSilent();
        groupimagerequest.run(imageattachment);
        
        if(groupimagerequest.image != null) return groupimagerequest.image;
        return groupimagerequest.redirectUri;
    }

    private final ImageItem owner;
}
