// Stand-in for the native engine's client (a remote renderer, not rebuilt): a
// Robolectric shadow of com.fenvoro.lemonade.BrowserClient. Once the client is started (nni) or
// asked to reconnect (orc) it reports connection state 2 and the client-connected callback on the
// main looper, CONNECT_MILLIS later (the time a connection to the rendering server takes, so the
// browser screen that the launcher opens is there to hear it); the open pages then load their
// documents anew, as state 0 asks. Client data (scd/lcd) is kept in memory; qpd answers the values of the system
// property "engine.qpd.<query>" (comma-separated), or an empty array; gpi and gct are stable ids.
// Reconnects (orc) are counted, and the web notifications' clicks and closes it is told of are
// kept in `notificationEvents`. The session variables the app reports (nisvt, e.g. a purchase to
// verify) are kept in `reported`. Every other native keeps Robolectric's default answer (0, false, null).
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BrowserLifecycleManager;
import unnamed.ClipboardTracker;
import unnamed.NotificationHelper;

@Implements(BrowserClient.class)
public class ShadowBrowserClient {
    private static final Map<String, String> clientData = new ConcurrentHashMap<>();

    @RealObject
    private BrowserClient realObject;
    private volatile int connectionState;
    private String clientId;

    @Implementation
    protected void nni(String dataDirectory, Context context, boolean incognito) {
        clientId = UUID.nameUUIDFromBytes(("client:" + context.getPackageName()).getBytes()).toString();
        connect();
    }

    public static int reconnects;
    public static final List<String> notificationEvents = new CopyOnWriteArrayList<>();

    @Implementation
    protected void orc() {
        reconnects++;
        connect();
    }

    @Implementation
    protected void nativeOnNotificationClicked(String id, String origin, String scope, boolean incognito, int actionIndex, String reply) {
        notificationEvents.add("click " + id + " " + actionIndex + " " + reply);
    }

    @Implementation
    protected void nativeOnNotificationClosed(String id, String origin, String scope, boolean incognito) {
        notificationEvents.add("close " + id);
    }

    public static final long CONNECT_MILLIS = 300L;

    private void connect() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                connectionState = 2;
                realObject.onConnectionStateChangedNativeCallback(2);
                realObject.onClientDidConnectNativeCallback(0);
                ShadowPuffinPage.loadDocumentsAnew();
            }
        }, CONNECT_MILLIS);
    }

    /** Session variables reported to the engine: category, action, value; oldest first. */
    public static final List<String[]> reported = new CopyOnWriteArrayList<>();

    @Implementation
    protected void nisvt(String category, String action, String value) {
        reported.add(new String[] {category, action, value});
    }

    @Implementation
    protected int gcs() {
        return connectionState;
    }

    @Implementation
    protected void scd(String key, String value) {
        clientData.put(key, value);
    }

    @Implementation
    protected String lcd(String key) {
        String value = clientData.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected String[] qpd(String query) {
        String values = System.getProperty("engine.qpd." + query);
        return values == null || values.isEmpty() ? new String[0] : values.split(",");
    }

    @Implementation
    protected String gpi() {
        return clientId;
    }

    @Implementation
    protected static String gct() {
        return LemonUtilities.getClientType();
    }

    /** Each test starts as a new process, without a client: the app allows one per process. */
    public static void reset() {
        clientData.clear();
        reconnects = 0;
        notificationEvents.clear();
        reported.clear();
        ShadowPuffinPage.open.clear();
        BrowserClient.sInstance = null;
        NotificationHelper.instance = null;
        BrowserLifecycleManager.INSTANCE = null;
        ClipboardTracker.sInstance = null;
        LemonUtilities.proxyCache.clear();
    }
}
