/*
 * Queues a runnable on a MeasurementDatabase's pendingRunnables list instead of running it. run
 * opens the owner, makes sure it is initialized, appends the runnable and then closes the owner,
 * so the append happens while the database is held open.
 */
package unnamed;

import java.util.ArrayList;

public final class DeferredTask implements Runnable {
    public final MeasurementDatabase owner;
    public final Runnable task;

    public DeferredTask(MeasurementDatabase measurementDatabase, Runnable runnable) {
        this.owner = measurementDatabase;
        this.task = runnable;
    }

    @Override
    public final void run() {
        MeasurementDatabase measurementDatabase = this.owner;
        measurementDatabase.open();
        MeasurementDatabase target = this.owner;
        Runnable runnable = this.task;
        target.ensureInitialized();
        // The list is created lazily, so the first queued task allocates it and later ones append
        // in order.
        if (target.pendingRunnables == null) {
            target.pendingRunnables = new ArrayList<>();
        }
        target.pendingRunnables.add(runnable);
        this.owner.close();
    }
}
