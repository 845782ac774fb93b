/*
 * Ends one exposure of an ad unit on the tracker's worker thread, undoing what AdExposureStartTask
 * recorded in the shared adUnitCounts, adUnitStartTimes and firstExposureTime. Each end lowers the
 * unit's count by one. When the count reaches zero, the unit's duration is logged and its entries
 * removed. When no unit is left, the overall exposure since the first start is logged and
 * firstExposureTime is reset to 0, the value that marks it unset.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

public final class AdExposureEndTask implements Runnable {
    public final AdExposureTracker tracker;
    public final String adUnitId;
    public final long startTime;

    public AdExposureEndTask(AdExposureTracker tracker, String adUnitId, long startTime) {
        this.tracker = tracker;
        this.adUnitId = adUnitId;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        AdExposureTracker tracker = this.tracker;
        String adUnitId = this.adUnitId;
        // The task's time value serves as the end of the exposure.
        long endTime = this.startTime;

        Objects.requireNonNull(tracker.host);

        tracker.checkOnWorkerThread();
        Preconditions.checkNotEmpty(adUnitId);

        Integer count = tracker.adUnitCounts.get(adUnitId);
        if (count != null) {
            DownloadInfo packageInfo = tracker.infoProvider().getInfo();

            // Example: a unit started twice has count 2, so the first end stores 1 and logs
            // nothing, and the second end reaches 0.
            int remaining = count - 1;

            if (remaining == 0) {
                tracker.adUnitCounts.remove(adUnitId);

                Long firstStart = tracker.adUnitStartTimes.get(adUnitId);
                if (firstStart == null) {
                    tracker.logger().error.log("First ad unit exposure time was never set");
                } else {
                    // Example: a first start at 1000 and an end at 4000 give a duration of 3000.
                    long duration = endTime - firstStart;
                    tracker.adUnitStartTimes.remove(adUnitId);
                    tracker.logAdUnitExposure(adUnitId, duration, packageInfo);
                }

                if (tracker.adUnitCounts.isEmpty()) {
                    long firstAd = tracker.firstExposureTime;
                    if (firstAd == 0) {
                        tracker.logger().error.log("First ad exposure time was never set");
                    } else {
                        tracker.logAdExposure(endTime - firstAd, packageInfo);
                        tracker.firstExposureTime = 0;
                    }
                }
            } else {
                tracker.adUnitCounts.put(adUnitId, remaining);
            }
        } else {
            tracker.logger().error.logValue("Call to endAdUnitExposure for unknown ad unit id", adUnitId);
        }
    }
}
