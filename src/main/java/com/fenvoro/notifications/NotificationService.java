package com.fenvoro.notifications;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.lemonade.BrowserClient;

/**
 * Web notifications' clicks and closes, as NotificationHelper's broadcasts carry them, go back to
 * the engine; a click on the notification itself opens its origin in the browser.
 */
public class NotificationService {

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("notification_id");
            String origin = intent.getStringExtra("notification_info_origin");
            String scope = intent.getStringExtra("notification_info_scope");
            boolean incognito = intent.getBooleanExtra("notification_info_incognito", false);
            int actionIndex = intent.getIntExtra("notification_info_action_index", -1);
            BrowserClient client = BrowserClient.sInstance;
            if ("notifications.CLOSE_NOTIFICATION".equals(intent.getAction())) {
                if (client != null) {
                    client.nativeOnNotificationClosed(id, origin, scope, incognito);
                }
                return;
            }
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            CharSequence reply = results == null ? null : results.getCharSequence("key_text_reply");
            if (client != null) {
                client.nativeOnNotificationClicked(id, origin, scope, incognito, actionIndex,
                        reply == null ? null : reply.toString());
            }
            if (actionIndex == -1 && origin != null) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(origin), context, LemonActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
