/*
 * Receives pointer press, drag and release at x, y, each returning an int.
 */
package unnamed;

public interface PointerListener {
    public int pointerPressed(int x, int y);

    public int pointerDragged(int x, int y);

    public int pointerReleased(int x, int y);
}
