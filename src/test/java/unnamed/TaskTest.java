package unnamed;

import java.util.concurrent.CountDownLatch;
import org.junit.Test;

/** Task, under every background job: one thread disposes a running task while another cancels it. */
public class TaskTest {
    @Test(timeout = 10000)
    public void disposeWhileAnotherThreadCancelsEndsBoth() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Task task = new Task() {
            protected Object doWork() {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // ends the work
                }
                return null;
            }
        };
        Thread worker = new Thread(task::execute);
        worker.start();
        started.await();
        Thread disposer = new Thread(task::dispose);
        synchronized (task) { // a cancel under way holds the task's monitor...
            disposer.start();
            while (disposer.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            task.cancel(); // ...and then takes its lock, while dispose waits for the monitor
        }
        disposer.join();
        release.countDown();
        worker.join();
    }
}
