package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

/**
 * Runs on the UI thread once a download fails: shows the failure and drops the tracker, keeping
 * the queue row so that the download can resume later.
 */
public final class DownloadFailedTask implements Runnable {
    public final PuffinDownloadService service;
    public final DownloadTracker tracker;
    public final Throwable error;

    public DownloadFailedTask(PuffinDownloadService service, DownloadTracker tracker, Throwable error) {
        this.service = service;
        this.tracker = tracker;
        this.error = error;
    }

    @Override
    public void run() {
        service.removeDownload(tracker, true);
        service.updateForeground();
        if (tracker.request.showNotification) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(StringIndexTable.getKeyIndex("Download", (int) tracker.id),
                    NotificationFactory.createBuilder(service, manager)
                            .setSmallIcon(R.drawable.ic_warning_white_24dp)
                            .setAutoCancel(true)
                            .setContentTitle(tracker.request.title)
                            .setContentText(service.getString(R.string.download_unsuccessful))
                            .build());
        }
        service.stopIfIdle();
    }
}
