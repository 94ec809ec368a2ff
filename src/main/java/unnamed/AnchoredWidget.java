/*
 * Positions and sizes an abstract Container. alignTo anchors it against another Positioned
 * according to a side code. Its size changes only through setBounds with the current origin kept,
 * because setWidth and setHeight always throw.
 */
package unnamed;

public abstract class AnchoredWidget extends Container {
    /**
     * Modes 0 and 2 copy the other's origin. Mode 1 shifts the second coordinate so the bottoms
     * meet: other at 0 and 400 high, this one 40 high, gives 360. Mode 3 does the same with
     * widths. Any other value changes nothing.
     */
    public final void alignTo(Positioned other, short mode) {
        if (mode == 1) {
            super.setCapacity(other.getDepth());
            super.remove(other.getIndex() + other.getHeight2() - getHeight2());
        } else if (mode == 0) {
            super.setCapacity(other.getDepth());
            super.remove(other.getIndex());
        } else if (mode == 2) {
            super.setCapacity(other.getDepth());
            super.remove(other.getIndex());
        } else if (mode == 3) {
            super.setCapacity(other.getDepth() + other.getWidth2() - getWidth2());
            super.remove(other.getIndex());
        }
    }

    protected final void resizeTo(int width, int height) {
        setBounds(getDepth(), getIndex(), width, height);
    }

    protected final void copyBoundsFrom(Positioned rect) {
        setBounds(getDepth(), getIndex(), rect.getWidth2(), rect.getHeight2());
    }

    protected final void setHeight(int height) {
        throw new IllegalArgumentException("Cannot set height, use setup");
    }

    protected final void setWidth(int width) {
        throw new IllegalArgumentException("Cannot set width, use setup");
    }

    protected void buildContent() {
    }
}
