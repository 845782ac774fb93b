package unnamed;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

/** Runs on the UI thread: moves the download's progress notification to percent. */
public final class DownloadProgressTask implements Runnable {
    public final PuffinDownloadService service;
    public final DownloadTracker tracker;
    public final int percent;

    public DownloadProgressTask(PuffinDownloadService service, DownloadTracker tracker, int percent) {
        this.service = service;
        this.tracker = tracker;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (tracker.request.showNotification) {
            service.showNotification((int) tracker.id, DownloadNotifications.buildProgressNotification(
                    service.getApplicationContext(), (int) tracker.id, tracker.request.title, percent,
                    tracker.request.tag, tracker.request.destinationUri, tracker.startTime, tracker.request.incognito));
        }
    }
}
