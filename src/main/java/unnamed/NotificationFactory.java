package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.fenvoro.puffinTV.CloudApps.R;

import java.io.File;

/** Notifications of downloads, all on the "Download" channel. */
public class NotificationFactory {

    public static void prepareChannel(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("Download",
                    context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static NotificationCompat.Builder createBuilder(Context context, NotificationManager manager) {
        prepareChannel(context, manager);
        return new NotificationCompat.Builder(context, "Download");
    }

    /** Tapping it opens the file; file Uris are handed out through the app's FileProvider. */
    public static void showCompletedNotification(Context context, int id, Uri file, boolean incognito, long when,
                                                 String name) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if ("file".equals(file.getScheme())) {
            file = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(file.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(file)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = createBuilder(context, manager)
                .setSmallIcon(R.drawable.offline_pin)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(name)
                .setContentText(context.getString(R.string.download_complete))
                .setVisibility(incognito ? NotificationCompat.VISIBILITY_SECRET : NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(StringIndexTable.getKeyIndex("Download", id), builder.build());
    }
}
