package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

/** Runs on the UI thread once a download is paused: its progress notification goes. */
public final class PauseDownloadTask implements Runnable {
    public final PuffinDownloadService service;
    public final DownloadTracker tracker;

    public PauseDownloadTask(PuffinDownloadService service, DownloadTracker tracker) {
        this.service = service;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(StringIndexTable.getKeyIndex("Download", (int) tracker.id));
        service.stopIfIdle();
    }
}
