package unnamed;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

/**
 * Runs on the UI thread once a download is complete: its queue row goes and the finished
 * notification, which opens the file, replaces the progress one.
 */
public final class DownloadCompletedRunnable implements Runnable {
    public final PuffinDownloadService service;
    public final DownloadTracker tracker;

    public DownloadCompletedRunnable(PuffinDownloadService service, DownloadTracker tracker) {
        this.service = service;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        service.removeDownload(tracker, false);
        service.updateForeground();
        if (tracker.request.showNotification) {
            NotificationFactory.showCompletedNotification(service, (int) tracker.id, tracker.request.destinationUri,
                    tracker.request.incognito, System.currentTimeMillis(), tracker.request.title);
        }
        service.stopIfIdle();
    }
}
