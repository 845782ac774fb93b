/*
 * Delayed task that, when it fires, checks that it runs on the worker thread and passes the
 * current wall-clock time to the session tracker's timer handler.
 */
package unnamed;

public final class SessionTimerTask extends DelayedTask {

    public final SessionTracker owner;

    public SessionTimerTask(SessionTracker sessionTracker, ComponentProvider provider) {
        super(provider);
        this.owner = sessionTracker;
    }

    @Override
    public final void execute() {
        SessionTracker tracker = this.owner;
        tracker.checkOnWorkerThread();
        tracker.onTimerElapsed(System.currentTimeMillis());
    }
}
