/*
 * Plain mutable rectangle implementing Positioned. getDepth and getIndex return left and top,
 * getWidth2 and getHeight2 return the size, and setCapacity and remove overwrite left and top.
 * sameAs compares through the interface getters, so any Positioned reporting the same four values
 * matches, while hasBounds compares the raw fields to given numbers. getBottom and getRight add
 * size to origin through the getters, and containsPoint passes the test to BoundsUtil.
 */
package unnamed;

public class Rect implements Positioned {
    protected int left;
    protected int top;
    protected int width;
    protected int height;

    public Rect() {
    }

    /**
     * Arguments are left, top, width, height, the order getContentBounds relies on.
     */
    public Rect(int left, int top, int width, int height) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    public int getDepth() {
        return left;
    }

    public int getIndex() {
        return top;
    }

    public final boolean sameAs(Positioned other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (getHeight2() == other.getHeight2() && getWidth2() == other.getWidth2() && left == other.getDepth() && top == other.getIndex()) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasBounds(int left, int top, int width, int height) {
        if (this.height == height && this.width == width && this.left == left && this.top == top) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return super.toString() + "\tX=" + left + " Y=" + top + " Width=" + width + " Height=" + height;
    }

    public int getWidth2() {
        return width;
    }

    public int getHeight2() {
        return height;
    }

    protected void setWidth(int value) {
        width = value;
    }

    protected void setHeight(int value) {
        height = value;
    }

    public void setCapacity(int value) {
        left = value;
    }

    public void remove(int value) {
        top = value;
    }

    /**
     * Example: top 40 with height 360 gives 400.
     */
    public int getBottom() {
        return getIndex() + getHeight2();
    }

    public int getRight() {
        return getDepth() + getWidth2();
    }

    public boolean containsPoint(int screenX, int screenY) {
        return BoundsUtil.containsPoint(this, screenX, screenY);
    }
}
