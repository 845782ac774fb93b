/*
 * A singleton that reacts to usage limit events: it shows toasts for two event types and stores
 * the navigation block flag. After each change to the flag it runs every Runnable in Listeners.
 * The constructor registers the object as the billing manager's listener and on the event bus, so
 * nothing is received until getInstance first runs.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.fenvoro.lemonade.LemonUtilities;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class UsageLimitNotifier implements BillingSubscriptionManager.Listener {
    public Activity activity = null;
    public boolean blocked = false;

    public List<Runnable> Listeners = new ArrayList<>();

    @Subscribe
    public void onEvent(UsageLimitEvent event) {
        Activity currentActivity = BrowserLifecycleManager.INSTANCE.currentActivity;
        // Matches on the event type's ordinal: ordinal 0 shows a toast only when value is 1,
        // ordinal 4 always shows one, and any other ordinal is ignored.
        switch (event.type.ordinal()) {
            case 0:
                if (event.value == 1) {
                    Toast.makeText(currentActivity, "Daily usage limit is reached.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                Toast.makeText(currentActivity, "Your navigation is blocked due to reaching daily usage limit", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Subscribe
    public void onEvent(NavigationBlockEvent event) {
        setBlocked(event.blocked);
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        // Listeners run on every call, even when the flag is unchanged, and they receive no
        // argument.
        for(Runnable listener : Listeners) {
            listener.run();
        }
    }

    public static UsageLimitNotifier instance;
    public static UsageLimitNotifier getInstance() {
        // The first call creates the instance, which also registers it; later calls return that
        // same object.
        if (instance == null) {
            instance = new UsageLimitNotifier();
        }
        return instance;
    }

    public UsageLimitNotifier() {
        BillingSubscriptionManager.listener = this;
        EventBus.getInstance(LemonUtilities.appContext).register(this);
    }
}
