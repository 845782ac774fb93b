/*
 * Runnable that records a move from one DownloadInfo to another on a ScreenTracker. In forced
 * mode, the tracker's shown info is completed first. If the new info differs from the previous
 * one, an "auto" event carrying both is logged. The tracker's currentInfo is then always set to
 * the new info, and a ScreenInfoTask for it is queued on the measurement service.
 */
package unnamed;

import android.os.Bundle;

public final class ScreenChangeTask implements Runnable {

    public final ScreenTracker owner;
    public final boolean forced;
    public final DownloadInfo previous;
    public final DownloadInfo current;

    public ScreenChangeTask(ScreenTracker tracker, boolean forced, DownloadInfo previous, DownloadInfo current) {
        this.owner = tracker;
        this.forced = forced;
        this.previous = previous;
        this.current = current;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean changed;
        if (this.forced) {
            ScreenTracker tracker = this.owner;
            DownloadInfo shownInfo = tracker.currentInfo;
            if (shownInfo != null) {
                ScreenTracker.completeScreen(tracker, shownInfo);
            }
        }
        DownloadInfo previousInfo = this.previous;
        // A change is any missing previous info or a differing id, source or label; e.g. id 3
        // against id 3 with equal source and label logs nothing, while id 3 against id 4 logs one
        // event.
        if (previousInfo == null || previousInfo.id != this.current.id || !MeasurementUtils.areEqual(previousInfo.source, this.current.source) || !MeasurementUtils.areEqual(this.previous.label, this.current.label)) {
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            Bundle bundle = new Bundle();
            // The current info is written first; the previous info's fields are added only when
            // there is a previous info, and its label only when it is non-null.
            ScreenTracker.putScreenInfo(this.current, bundle, true);
            DownloadInfo lastInfo = this.previous;
            if (lastInfo != null) {
                String label = lastInfo.label;
                if (label != null) {
                    bundle.putString("", label);
                }
                bundle.putString("", this.previous.source);
                bundle.putLong("", this.previous.id);
            }
            ChatCommandHandler handler = this.owner.eventLogger();
            handler.checkOnWorkerThread();
            // The event gets the wall-clock time at logging, not a time taken from either info.
            handler.logEvent("auto", "", System.currentTimeMillis(), bundle);
        }
        ScreenTracker tracker = this.owner;
        // currentInfo is updated even when no event was logged, so the next forced run completes
        // this info.
        tracker.currentInfo = this.current;
        AppMeasurementService measurementService = tracker.measurementService();
        DownloadInfo newInfo = this.current;
        measurementService.checkOnWorkerThread();
        // enqueue runs only after the worker-thread and initialization checks pass.
        measurementService.checkInitialized();
        measurementService.enqueue(new ScreenInfoTask(measurementService, newInfo));
    }
}
