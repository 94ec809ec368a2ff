/*
 * Listener contract with a no-argument update notice and a size-change notice carrying the new
 * width and height.
 */
package unnamed;

public interface Callback2 {
    void onUpdate();

    void onSizeChanged(int width, int height);
}
