package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import java.io.File;

/** Runs on the UI thread once a download is deleted: its notification and partial file go. */
public final class DeleteDownloadTask implements Runnable {
    public final PuffinDownloadService service;
    public final DownloadTracker tracker;

    public DeleteDownloadTask(PuffinDownloadService service, DownloadTracker tracker) {
        this.service = service;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(StringIndexTable.getKeyIndex("Download", (int) tracker.id));
        if ("content".equals(tracker.request.destinationUri.getScheme())) {
            service.getContentResolver().delete(tracker.request.destinationUri, null, null);
        } else {
            new File(tracker.request.destinationUri.getPath()).delete();
        }
    }
}
