/*
 * Holds the application context and the system NotificationManager, and offers two helpers.
 * truncate caps long text. createPendingIntent builds the broadcast that
 * NotificationService$Receiver gets when a notification or one of its actions is used.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fenvoro.lemonade.notifications.ClickBehavior;
import com.fenvoro.lemonade.notifications.ExtraInfo;

public class NotificationHelper {

    public static NotificationHelper instance;
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context, NotificationCallback callback) {
        this.context = context;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public interface NotificationCallback {}

    /**
     * A null value is returned unchanged.
     */
    public static CharSequence truncate(CharSequence value) {
        // Cut overly long texts to 5120 characters.
        if (value != null && value.length() > 5120) {
            value = value.subSequence(0, 5120);
        }
        return value;
    }

    /**
     * origin must parse as a URI, since it becomes the intent data. extraInfo must be non-null for
     * the click action.
     */
    public final PendingIntent createPendingIntent(Context context,
                                              String action,
                                              String notificationId,
                                              String origin,
                                              String scope,
                                              boolean incognito,
                                              int actionIndex,
                                              ExtraInfo extraInfo) {
        // Make event unique by fragment string.
        Uri uri = Uri.parse(origin).buildUpon().fragment(notificationId + "," +
                Integer.toString(actionIndex)).build();
        // The fragment makes the data differ per notification and action index. For example, id n1
        // with action 2 gives "#n1,2". Intent matching compares data, so these PendingIntents stay
        // distinct even though they share request code 0 and FLAG_UPDATE_CURRENT.
        Intent intent = new Intent(action, uri);
        intent.setClassName(context, "com.fenvoro.notifications.NotificationService$Receiver");
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_info_origin", origin);
        intent.putExtra("notification_info_scope", scope);
        intent.putExtra("notification_info_incognito", incognito);
        intent.putExtra("notification_info_action_index", actionIndex);
        // On Android N and later the broadcast is flagged as foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        if (action == "notifications.CLICK_NOTIFICATION") {
            // Only the first click behavior whose actionIndex matches is copied into the intent.
            for (ClickBehavior result : extraInfo.clickBehaviors) {
                if (actionIndex == result.actionIndex) {
                    Integer.toString(actionIndex);
                    Boolean.toString(result.value);
                    intent.putExtra("notification_click_behavior", result.value);
                    break;
                }
            }
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
