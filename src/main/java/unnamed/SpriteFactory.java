/*
 * Builds sprites of many kinds and loads the PNG images behind texture sprites. Images are found
 * by index through the name table from the subclass passed to init. They are held in a
 * weak-reference array, one slot per name, so they can be reclaimed and reloaded. Stretched,
 * nine-patch and rotated sprites are kept in a string-keyed table of weak references whose size
 * limit is reset after pruning. init must run before any image lookup; shape sprites are created
 * new on each call.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class SpriteFactory
{
    public static final Image transparentPixel;
    public static final Drawable emptySprite;
    public static final LayoutAdapter emptyTexture;

    /**
     * Indexed by slot, which is texture index + indexOffset; imageRefs has the same length.
     */
    private static String[] imageNames;
    private static int indexOffset;
    private static WeakReference[] imageRefs;
    private static Hashtable cache;
    /**
     * Size above which putCached prunes collected entries; it is reset after each prune.
     */
    private static int cacheLimit = 15;

    /**
     * Initializes the factory. Must be called before an other thing.
     */
    public synchronized static void init(SpriteFactory factory)
    {
        imageNames = factory.getImageNames();
        // Index 0 maps to slot 80, so indexes from -80 up to length - 81 reach their own entries,
        // and indexes below -80 all land on slot 0.
        indexOffset = 80;

        imageRefs = new WeakReference[imageNames.length];

        cache = new Hashtable(30);
    }

    protected abstract String[] getImageNames();

    private static Drawable getCached(String key)
    {
        Reference generator;
        // Returns null both when the key was never stored and when its referent has been
        // garbage-collected.
        if ((generator = ((WeakReference) cache.get(key))) != null)
        {
            return (Drawable) generator.get();
        }
        return null;
    }

    private static void putCached(String key, Object generator)
    {
        WeakReference ref = new WeakReference(generator);
        cache.put(key, ref);
        // Entries whose referents are gone are removed only when the table outgrows cacheLimit.
        // The limit then becomes 1.5 times what is left: 16 entries with 6 cleared leave 10 and a
        // limit of 15.
        if (cache.size() > cacheLimit)
        {
            for (Enumeration e = cache.keys(); e.hasMoreElements(); )
            {
                Object k = e.nextElement();
                WeakReference value = (WeakReference) cache.get(k);
                if (value.get() == null)
                {
                    cache.remove(k);
                }
            }
            cacheLimit = (int) (cache.size() * 1.5);
        }
    }

    public static void clearCache()
    {
        // Both tables are replaced with empty ones, so every image and cached sprite is rebuilt on
        // its next request; imageNames must already have been set by init.
        imageRefs = null;
        cache.clear();
        imageRefs = new WeakReference[imageNames.length];
        cache = new Hashtable(30);
    }

    private static Image loadImage(short index)
    {
        int slot;
        // Negative slots are clamped to 0; a slot at or past imageNames.length throws
        // ArrayIndexOutOfBoundsException.
        if ((slot = index + indexOffset) < 0) slot = 0;

        Image image;
        if ((((Reference) imageRefs[slot])) != null)
        {
            image = (Image) imageRefs[slot].get();
        }
        else
        {
            image = null;
        }
        // Null here means the slot was never loaded or its image was collected; either way the PNG
        // is read again from its resource path.
        if (image == null)
        {
            String path = "/img/" + imageNames[slot] + ".png";

            try
            {
                image = Image.createImage(path);
                imageRefs[slot] = new WeakReference(image);
            }
            catch (IOException e)
            {
                // A failed load returns the shared one-pixel image without storing it, so the next
                // call tries the file again.
                return transparentPixel;
            }
        }
        return image;
    }

    public static Drawable createSprite(short texture, short type, int width, int height)
    {
        if (texture == 0)
        {
            return emptySprite;
        }

        switch (type)
        {
            // Type -5 gives a new, uncached ImageSprite of the image at its own size.
            case -5:
                return getImageSprite(texture);

            case -6:
            {
                // The requested size is raised to at least the image's own size, so a 10 by 10
                // request on a 16 by 12 image becomes 16 by 12.
                if (height < getImageSprite(texture).getHeight2())
                {
                    height = getImageSprite(texture).getHeight2();
                }

                if (width < getImageSprite(texture).getWidth2())
                {
                    width = getImageSprite(texture).getWidth2();
                }

                if (texture == 0)
                {
                    return null;
                }

                // The key holds texture, width and height, so each size of a texture is cached
                // separately.
                String key = "0_" + texture + "_" + width + "_" + height;
                ImageSprite cached = (ImageSprite) getCached(key);
                if (cached != null)
                {
                    return cached;
                }
                ImageSprite sprite = new ImageSprite(TransparentSprite.stretch(loadImage(texture), width, height));
                putCached(key, sprite);
                return sprite;
            }
            case -4:
            {
                if (height < getImageSprite(texture).getHeight2())
                {
                    height = getImageSprite(texture).getHeight2();
                }

                if (width < getImageSprite(texture).getWidth2())
                {
                    width = getImageSprite(texture).getWidth2();
                }

                if (texture == 0)
                {
                    return null;
                }

                // The 6_ prefix keeps nine-patch entries apart from the 0_ stretched entries for
                // the same texture and size.
                String key = "6_" + texture + "_" + width + "_" + height;
                NinePatchImage cached = (NinePatchImage) getCached(key);
                if (cached != null)
                {
                    return cached;
                }
                NinePatchImage sprite = new NinePatchImage(loadImage(texture), width, height);
                putCached(key, sprite);
                return sprite;
            }
            default:
                throw new IllegalArgumentException("ERROR: no image type supported");
        }
    }

    public static final Drawable createSpacer(int width, int height)
    {
        return new TransparentSprite(height, width);
    }

    public static final Drawable createColorBlock(int color, int width, int height)
    {
        return new ColorBlockSprite(color, width, height);
    }

    public static final Callback createFill(int width, int height)
    {
        return new MutableColorSprite(-1, width, height);
    }

    public static final Drawable createHorizontalLine(int color, int width)
    {
        return new HorizontalLineSprite(color, width);
    }

    public static final Drawable createRect(int borderColor, int fillColor, int borderWidth, short style, int width, int height)
    {
        return new RectSprite(height, borderColor, fillColor, borderWidth, style, width);
    }

    public static final Drawable createFrame(int borderColor, int fillColor, short style, int width, int height)
    {
        // A frame is a rounded rectangle with border width 1 and radius 5.
        return createRoundRect(borderColor, fillColor, 1, style, 5, width, height);
    }

    public static final Drawable createRoundRect(int borderColor, int fillColor, int borderWidth, short style, int radius, int width, int height)
    {
        return new RoundRectSprite(height, borderColor, fillColor, borderWidth, style, radius, width);
    }

    public static final Callback createRoundBox(int color, short style, int radius, int width, int height)
    {
        return new RoundBoxSprite(color, height, style, radius, width);
    }

    public static final Drawable createCircle(int color, int radius)
    {
        return new CircleSprite(radius, color);
    }

    public static final LayoutAdapter getTexture(short textureIndex)
    {
        LayoutAdapter image = new LayoutAdapter(loadImage(textureIndex));
        return image;
    }

    public static final ImageSprite getImageSprite(short index)
    {
        return index == 0
                        ? null
                        : new ImageSprite(loadImage(index));
    }

    public static final Image getImage(short textureIndex)
    {
        return loadImage(textureIndex);
    }

    public static final Image getTransparentPixel()
    {
        return transparentPixel;
    }

    public static final ImageSprite getRotatedIcon()
    {
        String key = "7_65_3";

        // Image 65 is copied with transform 3, which MIDP defines as Sprite.TRANS_ROT180, and the
        // result is cached under a fixed key.
        ImageSprite cached = (ImageSprite) getCached(key);
        if (cached != null)
        {
            return cached;
        }
        Image image = loadImage((short) 65);
        ImageSprite sprite = new ImageSprite(Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), 3));
        putCached(key, sprite);
        return sprite;
    }

    public static final Drawable createScaledSprite(Image image, int width, int height)
    {
        // The key combines the source image's hashCode with the target size; a cached sprite is
        // returned as long as it has not been collected.
        String key = "8_" + image.hashCode() + "_" + width + "_" + height;

        Drawable cached = getCached(key);
        if (cached != null)
        {
            return cached;
        }
        ImageSprite sprite = new ImageSprite(TransparentSprite.stretch(image, width, height));
        putCached(key, sprite);
        return sprite;
    }

    public static final Drawable createVerticalLine(int color)
    {
        return new VerticalLineSprite(color, 1, 19);
    }

    static
    {
        // Built once at class load from a single ARGB value, with alpha processing on.
        // getTransparentPixel and failed loads both return this same instance.
        transparentPixel = Image.createRGBImage(new int[]{0xFF000000}, 1, 1, true);

        emptySprite = createSpacer(0, 0);
        emptyTexture = new LayoutAdapter(emptySprite);
    }
}
