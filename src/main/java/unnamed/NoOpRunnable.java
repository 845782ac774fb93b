/*
 * Runnable whose run has no effect, for places that need a task that does nothing.
 */
package unnamed;

public class NoOpRunnable implements Runnable {
    @Override
    public void run() {

    }
}
