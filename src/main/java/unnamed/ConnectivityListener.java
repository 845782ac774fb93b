package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-polls network reachability for the engine whenever connectivity changes. */
public class ConnectivityListener extends BroadcastReceiver {
    public final BrowserLifecycleManager manager;

    public ConnectivityListener(BrowserLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (manager.browserClient != null) {
            manager.browserClient.onClientPollNetworkConnectionNativeCallback();
        }
    }
}
