/*
 * Runs on the display canvas and dismisses the DelayTask's MainScreen by passing its back command
 * to setFlag.
 */
package unnamed;

final class StartRunnable implements Runnable {

    private final DelayTask owner;

    StartRunnable(DelayTask owner2) {
        owner = owner2;
    }

    public final void run() {
        DelayTask.getOwner(owner).setFlag(MainScreen.getPrimaryItem(DelayTask.getOwner(owner)), (byte) 0);
    }
}
