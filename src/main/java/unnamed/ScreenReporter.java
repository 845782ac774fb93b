/*
 * Sends the current screen to the remote measurement service and reports it as the app's package.
 * If the connector has no service, it logs and returns. A null screen sends zero and nulls.
 * markScreenSent runs only after a successful remote call, and a RemoteException is logged
 * instead.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenReporter implements Runnable {
    public final MeasurementServiceConnector tracker;
    public final DownloadInfo screenInfo;

    public ScreenReporter(MeasurementServiceConnector tracker, DownloadInfo screenInfo) {
        this.tracker = tracker;
        this.screenInfo = screenInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceConnector service = this.tracker;
        RemoteMeasurementService measurementService = service.measurementService;
        if (measurementService == null) {
            service.getLogger().errorLogger.log("Failed to send current screen to service");
            return;
        }
        try {
            DownloadInfo info = this.screenInfo;
            if (info == null) {
                measurementService.logTimedEvent(0L, null, null, service.taskSet.context.getPackageName());
            } else {
                measurementService.logTimedEvent(info.contentLength, info.url, info.fileName, service.taskSet.context.getPackageName());
            }
            this.tracker.markScreenSent();
        } catch (RemoteException e) {
            this.tracker.getLogger().errorLogger.log("Failed to send current screen to the service", e);
        }
    }
}
