/*
 * Image file entry that can decode itself and produce a copy shrunk to fit given bounds.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageFile extends RegularFile {
    public ImageFile(String path, boolean readWrite) {
        super(path, readWrite);
    }

    /**
     * Does nothing, so the recursion in DirNode.setWritable stops here.
     */
    public final void setWritable(boolean write) {
    }

    public Image scaledImage(int maxWidth, int maxHeight) {
        Image src;
        try {
            // Null means no scaled copy. That happens when the image already fits both limits,
            // such as 100x80 for 120x120. It also happens when any Exception or Error is thrown,
            // including one raised while decoding.
            if ((src = this.readImage()).getWidth() <= maxWidth && src.getHeight() <= maxHeight) {
                return null;
            }
            return BoundsUtil.scaleImage(src, maxWidth, maxHeight, 17);
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
    }

    private Image readImage() throws IOException {
        Image image;
        InputStream in = null;
        try {
            in = this.openStream();
            image = Image.createImage(in);
        } finally {
            try {
                if (in != null) {
                    ((InputStream) in).close();
                }
            } catch (IOException e) {
            }
        }
        return image;
    }

    public static String[] imageExtensions = new String[]{
            "JPG", "JPEG", "jpg", "jpeg", "gif",
            "png", "psd", "tiff", "jp2",
            "iff", "wbmp", "xbm"};

}
