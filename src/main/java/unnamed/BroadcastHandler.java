/*
 * Covers the two BroadcastReceiver calls a handler needs: receiving an intent and switching to
 * asynchronous completion.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public interface BroadcastHandler {
    void onReceive(Context context, Intent intent);

    BroadcastReceiver.PendingResult goAsync();
}
