/*
 * Single-item screen that shows a remote image for a path. It uses either a lazily loaded action
 * link backed by ImageLoadTask, which is cache mode and the only mode the constructor sets, or a
 * direct small link. layoutContent creates or reactivates the image widget and wraps it as
 * content, while releaseViews and onDispose deactivate or drop it; the static accessors hand this
 * item's model and path to ImageLoadTask.
 */
package unnamed;

public final class ImageItem extends SingleItemScreen
{
    protected final void releaseViews() {
        super.releaseViews();
        // In cache mode the widget is kept and only deactivated, so the next layout reuses it
        // through activate instead of building a new link.
        if (useCache) {
            if (image != null) {
                ((RemoteImageWidget) image).setActive(false);
            }
        } else if (image != null) {
            ((RemoteImageWidget)image).setActive(true);
            image = null;
            return;
        }
    }
    
    protected final void onDispose(boolean flag) {
        super.onDispose(flag);
        if (flag) {
            // flag is true in this branch, so the widget receives setActive(true) just before it
            // is dropped.
            if (image != null) {
                ((RemoteImageWidget) image).setActive(flag);
            }
            image = null;
            path = null;
        }
    }
    
    public ImageItem(String path) {
        super((short) 4);
        useCache = true;
        this.path = path;
    }
    
    protected final void layoutContent(int width) {
        if (image == null) {
            if (useCache) {
                // The link has an empty label and defers loading to ImageLoadTask, which reads
                // this item's model and path through getItem and getPath.
                image = LinkFactory.getInstance().createAltActionLink("", this, new ImageLoadTask(this));
            } else {
                LinkFactory.getInstance();
                image = LinkFactory.createSmallLink(path);
                ((RemoteImageWidget) image).activate();
            }
        } else {
            ((RemoteImageWidget) image).activate();
        }
        hasPadding = true;
        // The content adapter is rebuilt on every layout around the current widget, so a new or
        // reactivated image is always the one laid out.
        super.content = new LayoutAdapter(image);
        super.layoutContent(width);
    }

    static Object getItem(ImageItem imageitem) {
        return imageitem.model;
    }

    static String getPath(ImageItem imageitem) {
        return imageitem.path;
    }

    private boolean useCache;
    private Drawable image;
    private String path;
}
