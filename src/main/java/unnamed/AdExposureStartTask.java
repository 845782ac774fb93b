/*
 * Records the start of an ad unit exposure on the tracker's worker thread, sharing the tracker's
 * maps and firstExposureTime with AdExposureEndTask, which expects a matching start for each end.
 * A repeated start of the same unit only raises its count, so its recorded start time stays the
 * earliest.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

public final class AdExposureStartTask implements Runnable {
    public final AdExposureTracker tracker;
    public final String adUnitId;
    public final long startTime;

    public AdExposureStartTask(AdExposureTracker tracker, String adUnitId, long startTime) {
        this.tracker = tracker;
        this.adUnitId = adUnitId;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        AdExposureTracker tracker = this.tracker;
        String adUnitId = this.adUnitId;
        long startTime = this.startTime;

        Objects.requireNonNull(tracker.host);

        tracker.checkOnWorkerThread();
        Preconditions.checkNotEmpty(adUnitId);

        // Set first exposure time if this is the first ad unit
        if (tracker.adUnitCounts.isEmpty()) {
            // Only a start that finds no unit tracked sets the overall first exposure time; later
            // starts leave it as it is.
            tracker.firstExposureTime = startTime;
        }

        Integer count = tracker.adUnitCounts.get(adUnitId);
        if (count != null) {
            // Already being tracked, increment count
            tracker.adUnitCounts.put(adUnitId, count + 1);
        } else if (tracker.adUnitCounts.size() >= 100) {
            // Safety net: too many ads visible
            tracker.logger().warning.log("Too many ads visible");
        } else {
            // A new unit starts at count 1 with its start time; at 100 distinct units a new one is
            // dropped with a warning instead, so its later end is logged as unknown.
            tracker.adUnitCounts.put(adUnitId, 1);
            tracker.adUnitStartTimes.put(adUnitId, startTime);
        }
    }
}
