/*
 * Runnable that DisplayCanvas posts after each screen-stack change and runs at the start of paint.
 * With a non-empty stack, it switches to element 0 when that screen is not already current. With
 * an empty stack and a Refreshable still showing, it refreshes that screen and makes the root
 * panel current. It then disables, unfocuses and deactivates the old screen, resizes the root
 * panel and enables it only while the canvas is visible.
 */
package unnamed;

final class ScreenUpdater implements Runnable {
    private final DisplayCanvas owner;

    ScreenUpdater(DisplayCanvas canvas) {
        this.owner = canvas;
    }

    public final void run() {
        if (DisplayCanvas.screenStackOf(owner).size() > 0) {
            Refreshable screen;
            if ((screen = (Refreshable) DisplayCanvas.screenStackOf(owner).elementAt(0)) != DisplayCanvas.currentScreenOf(owner)) {
                DisplayCanvas.switchScreen(owner, screen);
                return;
            }
        } else if (DisplayCanvas.currentScreenOf(owner) instanceof Refreshable) {
            Refreshable previous;
            (previous = (Refreshable) DisplayCanvas.currentScreenOf(owner)).refresh();
            DisplayCanvas.setCurrentScreen(owner, DisplayCanvas.rootPanelOf(owner));
            previous.setEnabled(false);
            previous.focusLost();
            previous.setActive(false);
            DisplayCanvas.currentScreenOf(owner).setArea(DisplayCanvas.contentBoundsOf(owner));
            if (DisplayCanvas.isVisibleOf(owner)) {
                DisplayCanvas.currentScreenOf(owner).setEnabled(true);
            }
        }

    }
}
