/*
 * Positioned, activatable, focusable area that can be given new bounds and hit-tested by point.
 */
package unnamed;

public interface Region extends Positioned, Activatable, Focusable {
    void setArea(Positioned area);

    boolean containsPoint(int x, int y);
}
