package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/** The download service's progress notification. */
public class DownloadNotifications {

    public static Notification buildProgressNotification(Context context, int id, String title, int percent,
                                                         String tag, Uri destination, long when,
                                                         boolean incognito) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return NotificationFactory.createBuilder(context, manager)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setWhen(when)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setVisibility(incognito ? NotificationCompat.VISIBILITY_SECRET : NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }
}
