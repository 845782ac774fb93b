package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.time.Duration;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.lemonade.BrowserClient;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start chain: the application's lifecycle manager starts the engine on the first activity. */
@RunWith(RobolectricTestRunner.class)
public class BrowserLifecycleManagerTest {

    @Test
    public void firstActivityCreatesTheOneClientAndItConnects() {
        // The host answers the download service binding with the service's name, as a device does.
        BrowserScreen.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        Robolectric.buildActivity(Activity.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BrowserClient client = BrowserClient.sInstance;
        assertNotNull(client);
        // The engine's connection callback reached the client: state 2 is stored and reported.
        assertEquals(2, client.connectionState);
        assertTrue(client.isConnected());
        Robolectric.buildActivity(Activity.class).create();
        assertSame(client, BrowserClient.sInstance);
    }
}
