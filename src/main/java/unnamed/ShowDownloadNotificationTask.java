/*
 * Posts the first progress notification for a tracked download when its request asks for one. The
 * service's notification channel is prepared first. The notification is then built with progress
 * 0, the request's title, tag, destination, incognito flag and the current time, and shown under
 * the tracker's id.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

public final class ShowDownloadNotificationTask implements Runnable {

    public ShowDownloadNotificationTask(PuffinDownloadService service, DownloadTracker request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void run() {
        PuffinDownloadService service = this.service;
        DownloadTracker tracker = this.request;
        if (tracker.request.showNotification) {
            service.prepareNotificationChannel();
            Context applicationContext = service.getApplicationContext();
            // The long tracker id is narrowed to int and used both for the builder and for
            // showNotification, so the two ids match; the cast keeps only the low 32 bits.
            int notificationId = (int) tracker.id;
            PuffinDownloadRequest downloadRequest = tracker.request;
            Notification notification = DownloadNotifications.buildProgressNotification(applicationContext, notificationId,
                    downloadRequest.title, 0, downloadRequest.tag, downloadRequest.destinationUri,
                    System.currentTimeMillis(), tracker.request.incognito);
            service.showNotification((int) tracker.id, notification);
        }
    }

    public final PuffinDownloadService service;
    public final DownloadTracker request;
}
