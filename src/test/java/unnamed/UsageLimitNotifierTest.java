package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The engine's subscription callbacks, made on its own thread, reach the notifier on the main thread through the bus. */
@RunWith(RobolectricTestRunner.class)
public class UsageLimitNotifierTest {
    @Test
    public void subscriptionCallbacksBlockAndUnblockNavigation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        Robolectric.buildActivity(Activity.class).create();
        BrowserClient client = BrowserClient.sInstance;
        UsageLimitNotifier notifier = new UsageLimitNotifier();

        Thread engine = new Thread(() -> ReflectionHelpers.callInstanceMethod(client, "onSubscriptionActivate",
                ClassParameter.from(String.class, "subs"), ClassParameter.from(String.class, "id")));
        engine.start();
        engine.join();
        assertFalse(notifier.blocked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifier.blocked);

        ReflectionHelpers.callInstanceMethod(client, "onSubscriptionDeactivate");
        assertFalse(notifier.blocked);
    }
}
