/*
 * Delayed task that, when its delay elapses, logs a warning through the owning service's logger
 * that tasks have been queued for a long time.
 */
package unnamed;

public final class QueueWatchdogTask extends DelayedTask {
    public final AppMeasurementService owner;

    public QueueWatchdogTask(AppMeasurementService appMeasurementService, ComponentProvider componentProvider) {
        super(componentProvider);
        this.owner = appMeasurementService;
    }

    @Override // unnamed.DelayedTask
    public final void onDelayElapsed() {
        this.owner.getLogger().warning.log("Tasks have been queued for a long time");
    }
}
