package unnamed;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    public final void run() {
        StartGameRunnable task = new StartGameRunnable();
        App.displayCanvas.post(task);
        App.displayCanvas.flush();
    }
}
