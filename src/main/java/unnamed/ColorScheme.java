/*
 * Holds the program's colours as public static ints written as 32-bit hex values.
 */
package unnamed;

public final class ColorScheme
{
    /**
     * These fields are not final, so any of them can be reassigned at runtime. Names that share a
     * value, such as colorBlue and colorBlueBright, are still separate fields and change
     * independently.
     */
    public static int colorPaleGray = 0xfff1f0f0;
    public static int colorSilver = 0xffcce6ff;
    public static int colorWhite = 0xffffffff;
    public static int colorHighlight = 0xffffffff;
    public static int colorShadow = 0xbf000000;
    public static int colorBlue = 0xff3287ff;
    public static int colorNavy = 0xff0d4d8f;
    public static int colorDeepBlue = 0xff0f95ff;
    public static int colorTransparent = 0xffffffff;
    public static int colorDarkGray = 0xffd0d0d0;
    public static int colorBlueBright = 0xff3287ff;
    /**
     * This field and colorOverlayDim have top byte 0x08, where the others have 0xff.
     */
    public static int colorOverlay = 0x08d0d0d0;
    public static int colorBlueMid = 0xff3287ff;
    public static int colorNavyDark = 0xff0d4d8f;
    public static int colorNavyDeep = 0xff0d4d8f;
    public static int colorBlueDeep = 0xff3287ff;
    public static int colorOverlayDim = 0x08999999;
    public static int colorWhiteAlt = 0xffffffff;
    public static int colorSlate = 0xff0d4d8f;
    public static int colorSilverLight = 0xffcce6ff;
    public static int colorWhiteSoft = 0xffffffff;
    public static int colorSilverDark = 0xffcce6ff;
    public static int colorWhiteBright = 0xffffffff;
    public static int colorPaleGrayLight = 0xfff1f0f0;
}
