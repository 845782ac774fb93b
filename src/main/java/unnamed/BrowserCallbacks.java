package unnamed;

import android.content.Context;

import com.fenvoro.lemonade.BrowserClient;

/** The host BrowserClient is created with: the app context and the lifecycle manager. */
public class BrowserCallbacks implements BrowserClient.HostContext {
    public final Context context;
    public final BrowserLifecycleManager lifecycleManager;

    public BrowserCallbacks(Context context, BrowserLifecycleManager lifecycleManager) {
        this.context = context;
        this.lifecycleManager = lifecycleManager;
    }
}
