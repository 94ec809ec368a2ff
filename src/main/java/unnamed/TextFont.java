/*
 * Abstract font exposing height and color, plus one shared static instance.
 */
package unnamed;

public abstract class TextFont {

	public abstract short getHeight();

    public static TextFont instance;
    public abstract int getColor();

}
