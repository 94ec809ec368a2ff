/*
 * Keeps a last-in-first-out menu stack: each fireClick pops and shows the newest pushed menu, and
 * on an empty stack clears the current menu and removes this screen from the canvas.
 */
package unnamed;

import java.util.Stack;

public abstract class MenuScreen extends EventedComponent {
    private Stack menuStack = new Stack();
    private AlertModel currentMenu;

    final void pushMenu(AlertModel menu) {
        menuStack.push(menu);
    }

    final void fireClick() {
        if (menuStack.isEmpty()) {
            currentMenu = null;
            // The concrete subclass must implement Refreshable, or this cast throws
            // ClassCastException.
            DisplayCanvas.getInstance().removeScreen((Refreshable) this);
        } else {
            currentMenu = (AlertModel) menuStack.pop();
            showMenu(currentMenu);
            repaint();
        }
    }

    protected abstract void showMenu(AlertModel menu);

    protected final AlertModel getCurrentMenu() {
        return currentMenu;
    }
}
