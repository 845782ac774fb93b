/*
 * Captures a timestamp when created and, when run, passes it to the owning tracker's
 * handleDelayedCall.
 */
package unnamed;

public final class DelayedCallRunnable implements Runnable {
    public final AdExposureTracker owner;
    public final long timestamp;

    public DelayedCallRunnable(AdExposureTracker owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.owner.handleDelayedCall(this.timestamp);
    }
}
