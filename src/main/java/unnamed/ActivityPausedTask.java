/*
 * Adds the time since the last resume to the stored engagement total when an activity pauses.
 * Before that, it checks it is on the worker thread and initialized, and it cancels both timers. A
 * resumeTime of zero skips the update. For example, a resumeTime of 1000 and a pause timestamp of
 * 4000 add 3000.
 */
package unnamed;

public final class ActivityPausedTask implements Runnable {
    public final SessionTracker service;
    public final long timestamp;

    @Override
    public final void run() {
        final SessionTracker service = this.service;
        final long timestamp = this.timestamp;
        service.checkOnWorkerThread();
        service.checkInitialized();
        service.sessionTimer.cancel();
        service.engagementTimer.cancel();
        service.logger().verbose.log("Activity paused, time", timestamp);
        if (service.resumeTime != 0L) {
            final CachedLongPreference engagementTime = service.preferences().engagementTime;
            final long value = service.preferences().engagementTime.getValue();
            engagementTime.setValue(value + (timestamp - service.resumeTime));
        }
    }

    public ActivityPausedTask(final SessionTracker service, final long timestamp) {
        this.service = service;
        this.timestamp = timestamp;
    }
}
