/*
 * A final Rect whose position and size can change after it is constructed. The no-argument
 * constructor relies on Rect's own defaults, and the setters write Rect's fields directly.
 */
package unnamed;

public final class MutableRect extends Rect
{

    public MutableRect(int positionX, int positionY, int width, int height)
    {
        super(positionX, positionY, width, height);
    }

    public MutableRect()
    {
    }

    /**
     * The position arguments go into left and top.
     */
    public final void setBounds(int positionX, int positionY, int width, int height)
    {
        this.width = width;
        this.height = height;
        left = positionX;
        top = positionY;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }
    
    public final void setHeight(int height)
    {
        this.height = height;
    }
}
