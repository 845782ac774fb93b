/*
 * Connects the Java side of the browser to its native engine. Native code calls the methods marked
 * as native callbacks or @CalledByNative. These read a settings snapshot built by loadSettings,
 * query device state (network, display, storage, location), store small values in
 * SharedPreferences, and pass events to the observer lists, the EventBus or the notification
 * helper. Java callers reach the engine through the native declarations at the end of the class.
 * The constructor has a fixed order: it records the display rotation, loads settings, then runs
 * native nni, and it must run on a thread with a Looper because of the Handler field. The
 * media-session paths go through the static sInstance, and only one instance can exist, because
 * the NotificationHelper singleton must still be unset.
 */
package com.fenvoro.lemonade;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.mediasession.MediaSessionManager;
import com.fenvoro.lemonade.notifications.ActionInfo;
import com.fenvoro.lemonade.notifications.ExtraInfo;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.chromium.base.ContentUriUtils;
import org.chromium.base.ObserverList;
import org.chromium.base.Promise;
import org.chromium.base.annotations.CalledByNative;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BrowserClientObserverNotifier;
import unnamed.NotifyObserversTask;
import unnamed.UsageLimitEvent;
import unnamed.SubscriptionVerificationEvent;
import com.google.android.gms.common.GoogleApiAvailability;
import unnamed.BrowserClientNotifier;
import unnamed.NavigationBlockEvent;
import unnamed.BrowserLifecycleManager;
import unnamed.MediaSessionInfo;
import unnamed.EventBus;
import unnamed.NotificationHelper;
import unnamed.BrowserCallbacks;
import unnamed.DataSavingMode;
import unnamed.DataUsageLogger;
import unnamed.FileProviderHelper;
import unnamed.ClipboardTracker;
import unnamed.DownloadController;

/**
 * Implements LocationListener so that enableLocationProviderNativeCallback can pass this object
 * straight to requestLocationUpdates and removeUpdates. Each fix then comes back through
 * onLocationChanged.
 */
public class BrowserClient implements LocationListener {

    /**
     * Notified by onReportConnectionErrorNativeCallback, onConnectionStateChangedNativeCallback
     * and onClientDidConnectNativeCallback. Each one is called before the matching field on
     * BrowserClient is updated.
     */
    public interface ConnectionListener {
        public void onConnectionError(int connectionError);
        public void onConnectionStateChanged(int state);
        public void onConnected();
    }

    /**
     * Receives events that native code raises through this class. onServerNotResponding differs
     * from the rest: when any of these observers is registered, they replace the immediate native
     * reply that notifyServerNotResponding would otherwise send.
     */
    public interface BrowserEventListener {
        public void onMediaSessionChanged(boolean active);
        public void onClientConnected(boolean isNewDocumentLoadNecessary);
        public void onMemoryPressure();
        public void onServerNotResponding(boolean notResponding);
        public void onUpgradeRequired(String version, String appName);
        public void onUpgradeSuggested(String version, String appName);
        public void onProxyAuthRequired(int type, String hostname, int port, String realm);
    }

    /**
     * Receives native download events unchanged. The same dl_id links the progress calls and the
     * state calls of one download.
     */
    public interface DownloadListener {
        public void onDownloadProgress(String dl_id, long willDownloadNumBytes, float progress);
        public void onDownloadStateChanged(String dl_id,
                String url, String path, String mime_type, String state);
    }

    public interface PivotDataListener {
        public void onPivotDataChanged();
    }

    /**
     * Fired by onPivotPuffinIdChangedNativeCallback only after the cached proxy credentials have
     * been pushed to native code by syncProxyCredentials.
     */
    public interface PuffinIdListener {
        public void onPuffinIdChanged();
    }

    public interface DeviceSyncListener {
        public void onDeviceSyncDataRequired(String authToken);
    }

    public interface VisibilityListener {
        public void onActiveChanged(boolean isActive);
        public void onEnabledChanged(boolean isEnabled);
    }

    /**
     * Handlers are asked in registration order. For synchronous and asynchronous messages, the
     * first handler that returns non-null owns the reply and later handlers are not asked.
     * onWebNotification goes to every handler, but only for notifications that match none of the
     * four keywords in onReceiveWebNotification.
     */
    public interface WebMessageHandler {
        public String handleWebMessage(String message);
        public Promise<String> handleAsyncWebMessage(String message);
        public void onWebNotification(String message);
    }

    /**
     * Marker type, but getDefaultServerAddressDataForEnterpriseNativeCallback and
     * createBrowserPageNativeCallback cast the host to BrowserCallbacks. Any non-null host passed
     * to the constructor must therefore be that type.
     */
    public interface HostContext {}

    public interface DisplayObserver {}

    public static final String TAG = BrowserClient.class.getCanonicalName();
    /**
     * Read by the media-session listener, onMediaSessionInfoChangedNativeCallback and
     * setMediaSessionEnabled, which all dereference it. It must refer to a live instance before
     * any media-session event arrives.
     */
    public static BrowserClient sInstance = null;

    public Context context;
    public HostContext host;
    /**
     * Written only by onClientPollNetworkConnectionNativeCallback, so it holds the result of the
     * most recent poll, not a live value.
     */
    public boolean isNetworkReachable;
    /**
     * Passed to native f each time setVisible(true) is called.
     */
    public int idleTimeout = 5000;
    private long mNativeClass = 0;

    public ObserverList<ConnectionListener> connectionObservers = new ObserverList<>();
    public ObserverList<BrowserEventListener> browserObservers = new ObserverList<>();
    public ObserverList<DownloadListener> downloadObservers = new ObserverList<>();
    public ObserverList<PivotDataListener> pivotObservers = new ObserverList<>();
    public ObserverList<PuffinIdListener> puffinIdObservers = new ObserverList<>();
    public ObserverList<VisibilityListener> visibilityObservers = new ObserverList<>();
    public ObserverList<WebMessageHandler> webMessageHandlers = new ObserverList<>();
    public ObserverList<DeviceSyncListener> deviceSyncObservers = new ObserverList<>();

    /**
     * One-shot page consumed by createBrowserPageNativeCallback, which clears the field so the
     * same page is never returned twice.
     */
    public PuffinPage pendingPage;
    public DownloadController pageState = new DownloadController();
    public Settings2 settings = new Settings2();
    /**
     * Set after the connection observers have run, so a listener that reads connectionState or
     * connectionError during its callback sees the previous value.
     */
    public int connectionState = 0;
    public int connectionError = 0;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. Display callbacks
     * and every task posted by the web-message paths run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Starts true, so the first setVisible(false) calls native g.
     */
    public boolean isVisible = true;

    /**
     * Fetched lazily on the first enable request. It is reset to null after a SecurityException so
     * that the next request fetches it again.
     */
    public LocationManager locationManager = null;
    /**
     * Only cleared, by licenseCheckFailedNativeCallback. Nothing in this class sets it back to
     * true.
     */
    public boolean isLicenseValid = true;

    @Override
    public void onLocationChanged(Location location) {
        String message = "onLocationChanged location=" + location;
        reportLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    public void refreshLocation() {
        lcf();
    }

    /**
     * Passes the fix to the seven-argument native sp overload in its declared order: latitude,
     * longitude, altitude, accuracy, bearing, speed, time. The float fields widen to double, and
     * the time is the fix's epoch milliseconds.
     */
    public void reportLocation(Location location) {
        sp(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                location.getAccuracy(), location.getBearing(), location.getSpeed(),
                location.getTime());
    }

    /**
     * Callbacks are stored in mFaviconCallbacks under an integer id and removed when
     * executeFaviconCallback runs. Each one fires at most once.
     */
    public interface FaviconCallback {
        public void onFaviconReceived(int w, String base64EncodedImage);
    }

    /**
     * Registered in the constructor on API 17 and above only. It is the only DisplayObserver
     * implementation here.
     */
    public class DisplayRotationListener
            implements DisplayObserver, DisplayManager.DisplayListener {

        @Override
        public void onDisplayAdded(int displayId) {}

        @Override
        public void onDisplayChanged(int displayId) {
            // Ignores secondary displays and API levels below 17. Then it fetches the Display
            // again by id so that onDisplayRotationChanged reads the current rotation.
            if (!LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    || displayId != Display.DEFAULT_DISPLAY) {
                return;
            }
            DisplayManager displayManager =
                    (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(displayId);
            onDisplayRotationChanged(display);
        }

        @Override
        public void onDisplayRemoved(int displayId) {}
    }

    /**
     * Snapshot of user preferences that the native getter callbacks return. The field initialisers
     * are defaults only, because the constructor calls loadSettings and overwrites every field
     * except overflowScroll's source.
     */
    public class Settings2 {
        public boolean mobileBrowser = false;
        public boolean popupBlock = true;
        public boolean adBlocker = false;

        /**
         * flashMode is an index into R.array.pref_flash_mode_values. flashQuality comes from that
         * array position by the formula in loadSettings. Both are overwritten before any native
         * getter can run.
         */
        public int flashMode = 2;
        public int flashQuality = 3;
        public String homePage;
        public boolean forceEnableZoom;
        public boolean savePassword;
        public boolean doNotTrack;
        public boolean enableFixedPosition = true;
        public String searchEngineUrl;
        public boolean overflowScroll;
        public boolean httpTunnel;
        public boolean httpTunnelFallback;
        public boolean proxyErrorFallback;
        public boolean imgCompression;
        public int imgCompressionOccasion;
        public int imgCompressionLevel;
        public int customizedFontSize;
        public float defaultZoomFactor;
        public boolean autoSaveCookie;
        public boolean nightMode;
    }

    /**
     * Guards mFaviconCallbacks. executeFaviconCallback is entered from native code, so the lookup
     * and removal happen under this lock.
     */
    public final Object mFaviconLock = new Object();
    public Map<Integer, FaviconCallback> mFaviconCallbacks =
            new HashMap<Integer, FaviconCallback>();

    public DisplayObserver mDisplayListener;
    /**
     * Last rotation seen for the default display. It is seeded in the constructor so that
     * onDisplayRotationChanged calls native sdo only when the rotation actually changes.
     */
    public int mRotation = 0;

    /**
     * Stays null below API 21, and every media-session path checks for null before use.
     */
    public MediaSessionManager mediaSessionManager = null;
    public NotificationHelper notificationManager = null;

    @SuppressLint("infer")
    public BrowserClient(
            Context context, HostContext host, String settingsDir, boolean incognito) {
        this.context = context;
        this.host = host;

        // Records the starting rotation before the listener is registered. Without it, the first
        // display change would compare against 0 and could call sdo even though nothing rotated.
        mRotation =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getRotation();

        // DisplayManager display listeners exist from API 17. Passing handler delivers callbacks
        // on the constructing thread.
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            DisplayRotationListener listener = new DisplayRotationListener();
            mDisplayListener = listener;
            DisplayManager displayManager =
                    (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.registerDisplayListener(listener, handler);
        }

        // Settings load before native nni, so the settings getters already return stored
        // preferences, not field defaults, once nni has run.
        loadSettings();
        nni(settingsDir, context, incognito);

        // Stores the first-launch moment only once, as UTC text in the pattern yyyy-MM-dd HH:mm:ss
        // with English digits. Later constructions find the key and leave it alone. The
        // QueryFirstLaunchTime web message reads it back.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String firstTime = prefs.getString("first_launch_time", null);
        if (firstTime == null) {
            SimpleDateFormat formatter =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String launchTime = formatter.format(new Date());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("first_launch_time", launchTime);
            editor.apply();
        }

        ContentUriUtils.setFileProviderUtil(new FileProviderHelper(context));
        ClipboardTracker.sInstance = new ClipboardTracker(context, new ClipboardTracker.Listener() {});

        // MediaSession needs API 21. The listener forwards activity changes to sInstance's
        // browserObservers, not to those of the object being built.
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            mediaSessionManager = new MediaSessionManager(context, new MediaSessionManager.Listener() {
                @Override
                public void onActiveChanged(boolean active) {
                    for (BrowserClient.BrowserEventListener listener : BrowserClient.sInstance.browserObservers) {
                        listener.onMediaSessionChanged(active);
                    }
                }
            });
        }

        NotificationHelper.NotificationCallback notificationCallback =
                new NotificationHelper.NotificationCallback() {};
        // NotificationHelper is a process-wide singleton, so constructing a second BrowserClient
        // in the same process throws here.
        if (NotificationHelper.instance != null) {
            throw new IllegalStateException("There must only be a single WebNotification.");
        }
        notificationManager = NotificationHelper.instance =
                new NotificationHelper(context, notificationCallback);
    }

    /**
     * Only prints a Java stack trace that includes the current thread id. It does not throw, so
     * execution continues in the caller.
     */
    public static void nativeCrashedNativeCallback() {
        new RuntimeException("crashed here (native trace should follow after the Java trace. Please use gdb to attach the process now. TID="
                + android.os.Process.myTid() + " )").printStackTrace();
    }

    @CalledByNative
    private void notifyServerNotResponding(boolean notResponding) {
        if (browserObservers.size() > 0) {
            for (BrowserEventListener observer : browserObservers) {
                observer.onServerNotResponding(notResponding);
            }
            return;
        }
        nativeRespodServerNotResponding(notResponding, true);
    }

    public void onBookmarkExportNativeCallback() {}

    public boolean onBookmarkImportNativeCallback(String bookmarks) {
        return false;
    }

    public void release() {}

    /**
     * An empty stored value counts as no credential. In that case the method returns false and
     * leaves the preferences untouched. Otherwise it removes the entry asynchronously through
     * apply and returns true.
     */
    public boolean onBrowserClientDeleteCredentialNativeCallback(String origin) {
        SharedPreferences prefs = context.getSharedPreferences("credential", Context.MODE_PRIVATE);
        String credential = prefs.getString(origin, "");
        if (credential.equals(""))
            return false;

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(origin);
        editor.apply();
        return true;
    }

    /**
     * Returns an empty string when the origin has no entry, the same value the delete callback
     * treats as absent.
     */
    public String onBrowserClientLoadCredentialNativeCallback(String origin) {
        return context.getSharedPreferences("credential", Context.MODE_PRIVATE)
                .getString(origin, "");
    }

    /**
     * Keeps one credential per origin string in the private "credential" preferences file. A
     * second save for the same origin replaces the first.
     */
    public void onBrowserClientSaveCredentialNativeCallback(String origin, String credential) {
        SharedPreferences prefs = context.getSharedPreferences("credential", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(origin, credential);
        editor.apply();
    }

    public void onBrowserClientSetDownloadProgressNativeCallback(String id,
            long willDownloadNumBytes, float progress) {
        for (DownloadListener observer : downloadObservers) {
            observer.onDownloadProgress(id, willDownloadNumBytes, progress);
        }
    }

    public void onBrowserClientSetDownloadStateNativeCallback(String id, String url, String path,
            String mime_type, String state) {
        for (DownloadListener observer : downloadObservers) {
            observer.onDownloadStateChanged(id, url, path, mime_type, state);
        }
    }

    /**
     * States 0 and 2 both count as connected. For example, state 2 gives observers true and then
     * fires onConnected, while state 1 gives observers false and skips onConnected.
     */
    public void onClientDidConnectNativeCallback(int state) {
        for (BrowserEventListener observer : browserObservers) {
            observer.onClientConnected(state == 0 || state == 2);
        }

        if (state == 0 || state == 2) {
            for (ConnectionListener connectionListener : connectionObservers) {
                connectionListener.onConnected();
            }
        }
    }

    @CalledByNative
    private void onCloseNotification(String id, String scope) {
        // Cancels with tag id and numeric id -1, the same pair onDisplayNotification passes to
        // notify, so it removes exactly that notification. scope is not used.
        notificationManager.notificationManager.cancel(id, -1);
    }

    public void onClientDidRemovePageNativeCallback(PuffinPage view) {
        String message = "onClientDidRemovePage view=" + view;
    }

    /**
     * A missing ConnectivityManager or no active network both give false. The result is cached in
     * isNetworkReachable before being returned.
     */
    public boolean onClientPollNetworkConnectionNativeCallback() {
        ConnectivityManager conn =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            isNetworkReachable = networkInfo != null && networkInfo.isAvailable();
        }
        else {
            isNetworkReachable = false;
        }
        String message = "onClientPollNetworkConnectionNativeCallback mIsNetworkReachable="
                + isNetworkReachable + " this=" + this;
        return isNetworkReachable;
    }

    /**
     * Observers see the new state as an argument while the field still holds the old one. The
     * field is updated after the loop.
     */
    public void onConnectionStateChangedNativeCallback(int connectionState) {
        for (ConnectionListener connectionListener : connectionObservers) {
            connectionListener.onConnectionStateChanged(connectionState);
        }
        this.connectionState = connectionState;
    }

    /**
     * The install, uninstall and installed-check callbacks all return false unconditionally.
     */
    @CalledByNative
    public boolean onInstallAppNativeCallback(String url) {
        return false;
    }

    @CalledByNative
    public boolean onUninstallAppNativeCallback(String uri) {
        return false;
    }

    @CalledByNative
    public boolean onIsAppInstalledNativeCallback(String uri) {
        return false;
    }

    public void onPivotPuffinFBInstallReferrerSetNativeCallback() {}

    /**
     * High accuracy asks for updates every 5 s or 1 m, and normal accuracy every 10 s or 100 m.
     * The time threshold also decides whether the last known fix is still fresh enough to report
     * at once.
     */
    public void enableLocationProviderNativeCallback(boolean isEnabled, boolean isHighAccuracy) {
        if(isEnabled) {
            long minTimeMillisecond;
            float minDistanceMeters;
            if(isHighAccuracy) {
                minTimeMillisecond = 5000L;
                minDistanceMeters = 1.0F;
            } else {
                minTimeMillisecond = 10000L;
                minDistanceMeters = 100.0F;
            }

            if(locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            // High accuracy, or no network provider, uses GPS; TVs always use the network provider
            String providerToUse;
            if(!LemonUtilities.isTv()
                    && (isHighAccuracy || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                providerToUse = LocationManager.GPS_PROVIDER;
            } else {
                providerToUse = LocationManager.NETWORK_PROVIDER;
            }

            try {
                // If the chosen provider is disabled, nothing is reported or registered, and the
                // method returns without error.
                if(locationManager.isProviderEnabled(providerToUse)) {
                    Location lastLocation = locationManager.getLastKnownLocation(providerToUse);
                    String message = "gps provider=" + providerToUse + " location=" + lastLocation;
                    long now = System.currentTimeMillis();
                    // Freshness test on the fix age. With high accuracy, a fix 3000 ms old is
                    // reported immediately, while one 7000 ms old is skipped and the caller waits
                    // for the first update.
                    if(lastLocation != null && now - lastLocation.getTime() < minTimeMillisecond) {
                        reportLocation(lastLocation);
                    }
                    locationManager.requestLocationUpdates(providerToUse, minTimeMillisecond,
                                                        minDistanceMeters, this);
                }
            } catch (SecurityException e) {
                locationManager.removeUpdates(this);
                locationManager = null;
            }
        }else {
            // Disabling only unregisters updates. The manager is kept for the next enable call.
            if(locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @CalledByNative
    public void executeFaviconCallback(int id, int size, String data) {
        FaviconCallback callback;
        synchronized (mFaviconLock) {
            callback = mFaviconCallbacks.get(id);
            if (callback != null) {
                mFaviconCallbacks.remove(Integer.valueOf(id));
            }
        }
        if (callback != null) {
            callback.onFaviconReceived(size, data);
        }
    }

    /**
     * True only when native gcs returns 2, which matches the value
     * onClientDidConnectNativeCallback also treats as connected.
     */
    public boolean isConnected() {
        return gcs() == 2;
    }

    public void onNeedProxyAuthenticationNativeCallback(
            int type, String hostname, int port, String realm) {
        for (BrowserEventListener observer : browserObservers) {
            observer.onProxyAuthRequired(type, hostname, port, realm);
        }
    }

    public void onPivotDataChangedNativeCallback() {
        for (PivotDataListener observer : pivotObservers) {
            observer.onPivotDataChanged();
        }
    }

    public void onPivotPuffinIdChangedNativeCallback() {
        // Proxy credentials are re-sent first, so observers run after native code has the current
        // cached username and password pairs.
        syncProxyCredentials();

        for (PuffinIdListener observer : puffinIdObservers) {
            observer.onPuffinIdChanged();
        }
    }

    /**
     * Messages use the form Command;key=value;key=value. The data-saving and first-launch commands
     * match by prefix and case-sensitively. GetADID and the Play-services query must match whole
     * but ignore case. Anything else goes to the registered handlers, and null is returned when
     * none answers.
     */
    public String onReceiveWebMessageNativeCallback(String str) {
        String queryDataSavingsSummary = "QueryDataSavingsSummary";
        String queryDataSavingsDetails = "QueryDataSavingsDetails";
        String queryFisrtLaunchTime = "QueryFirstLaunchTime";
        String getADID = "GetADID";
        String isGooglePlayServicesAvailable = "IsGooglePlayServicesAvailable";

        if (str.startsWith(queryDataSavingsSummary) || str.startsWith(queryDataSavingsDetails)) {
            Date startDate = null;
            Date endDate = null;

            // Fragments after the first semicolon are parsed as key=value pairs. A pair without
            // exactly one '=' is skipped, keys ignore case, and an unparsable date leaves that
            // bound null. If a key repeats, the last successful parse wins.
            String[] params = str.split(";");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            for (int i = 1; i < params.length; i++) {
                String[] kv = params[i].split("=");
                if (kv.length != 2) {
                    continue;
                }
                if (kv[0].equalsIgnoreCase("start_date")) {
                    try {
                        startDate = sdf.parse(kv[1]);
                    } catch (ParseException e) {}
                } else if (kv[0].equalsIgnoreCase("end_date")) {
                    try {
                        endDate = sdf.parse(kv[1]);
                    } catch (ParseException e) {}
                }
            }

            if (str.startsWith(queryDataSavingsSummary)) {
                DataUsageLogger.getInstance();
                String message = "querySummaryFrom startDate=" + startDate + " endDate=" + endDate;
                SharedPreferences usagePrefs =
                        LemonUtilities.appContext.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);
                long originalBytes = 0L;
                long downloadBytes = 0L;
                for (Map.Entry<String, ?> entry : usagePrefs.getAll().entrySet()) {
                    // Daily records live in the DataUsageLogger preferences as a client-bytes key
                    // plus a server-bytes companion. The prefix is 26 characters long, so the
                    // substring leaves only the date suffix.
                    if (entry.getKey().startsWith("log_data_client_used_date_")) {
                        String date = entry.getKey()
                                .substring(entry.getKey().indexOf("log_data_client_used_date_") + 26);
                        if (DataUsageLogger.isDateInRange(date, startDate, endDate)) {
                            // Client bytes go into DownloadBytes and server bytes, defaulting to
                            // 0, go into OriginalBytes. For example, two days in range with client
                            // 100 and 200 and server 400 and 800 give
                            // {"OriginalBytes":1200,"DownloadBytes":300}.
                            long clientBytes = Long.parseLong(entry.getValue().toString());
                            long serverBytes = usagePrefs.getLong("log_data_server_used_date_" + date, 0L);
                            downloadBytes += clientBytes;
                            originalBytes += serverBytes;
                        }
                    }
                }
                JSONObject summary = new JSONObject();
                try {
                    summary.put("OriginalBytes", originalBytes);
                    summary.put("DownloadBytes", downloadBytes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                summary.toString();
                return summary.toString();
            } else {
                DataUsageLogger.getInstance();
                String message = "queryDetailsFrom startDate=" + startDate + " endDate=" + endDate;
                // One JSON object per matching day, carrying Date, OriginalBytes and
                // DownloadBytes. The days appear in the iteration order of getAll's map, because
                // nothing here sorts them.
                JSONArray details = new JSONArray();
                SharedPreferences usagePrefs =
                        LemonUtilities.appContext.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);
                for (Map.Entry<String, ?> entry : usagePrefs.getAll().entrySet()) {
                    if (entry.getKey().startsWith("log_data_client_used_date_")) {
                        String date = entry.getKey()
                                .substring(entry.getKey().indexOf("log_data_client_used_date_") + 26);
                        if (DataUsageLogger.isDateInRange(date, startDate, endDate)) {
                            long clientBytes = Long.parseLong(entry.getValue().toString());
                            long serverBytes = usagePrefs.getLong("log_data_server_used_date_" + date, 0L);
                            JSONObject day = new JSONObject();
                            try {
                                day.put("Date", date);
                                day.put("OriginalBytes", serverBytes);
                                day.put("DownloadBytes", clientBytes);
                                details.put(day);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                details.toString();
                return details.toString();
            }
        } else if (str.startsWith(queryFisrtLaunchTime)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns the UTC timestamp written by the constructor, or an empty string if it is
            // absent.
            return prefs.getString("first_launch_time", "");
        } else if (str.equalsIgnoreCase(getADID)) {
            return "";
        } else if (str.equalsIgnoreCase(isGooglePlayServicesAvailable)) {
            // Any exception from the availability check yields result code 8 and a non-resolvable
            // flag. A zero code skips the resolvable check. A successful check produces
            // {"resultCode":0,"isUserResolvableError":false}.
            int resultCode;
            boolean isUserResolvableError = false;
            try {
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                resultCode = availability.isGooglePlayServicesAvailable(LemonUtilities.appContext);
                if (resultCode != 0) {
                    isUserResolvableError = availability.isUserResolvableError(resultCode);
                }
            } catch (Exception e) {
                resultCode = 8;
            }
            return "{\"resultCode\":" + resultCode +
                    ",\"isUserResolvableError\":" + isUserResolvableError + "}";
        } else {
            // Handlers run in registration order. The first non-null string is returned, so later
            // handlers never see the message.
            for (WebMessageHandler handler : webMessageHandlers) {
                final String result = handler.handleWebMessage(str);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @CalledByNative
    public void onReceiveWebNotification(String notification) {
        // The four keyword notifications match whole, ignoring case, and are posted to the handler
        // thread. Every other notification reaches the web-message handlers synchronously on the
        // calling thread.
        if (notification.equalsIgnoreCase("EnterTheaterMode")) {
            handler.post(new BrowserClientObserverNotifier(this));
        } else if (notification.equalsIgnoreCase("LeaveTheaterMode")) {
            handler.post(new BrowserClientNotifier(this));
        } else if (notification.equalsIgnoreCase("ShowKeyboard")) {
            handler.post(new NotifyObserversTask(this, true));
        } else if (notification.equalsIgnoreCase("HideKeyboard")) {
            handler.post(new NotifyObserversTask(this, false));
        } else {
            for (WebMessageHandler handler : webMessageHandlers) {
                handler.onWebNotification(notification);
            }
        }

    }

    @CalledByNative
    private void onReceiveAsyncWebMessageNativeCallback(final String message, final long callback) {
        handler.post(() -> {
            dispatchAsyncMessage(message, callback);
        });
    }

    /**
     * A success carries the result with an empty error string. A rejection carries an empty result
     * and the exception's toString as the error.
     */
    public void resolveCallback(long callback, String result) {
        nrawm(callback, result, "");
    }

    public void rejectCallback(long callback, Exception e) {
        nrawm(callback, "", e.toString());
    }

    /**
     * The first handler that returns a promise owns the call, and its settlement calls
     * resolveCallback or rejectCallback. When no handler answers, nrawm receives "Invalid call" as
     * the error.
     */
    public void dispatchAsyncMessage(String message, long callback) {
        for (WebMessageHandler handler : webMessageHandlers) {
            final Promise<String> result = handler.handleAsyncWebMessage(message);
            if (result != null) {
                result.then((res) -> {
                    resolveCallback(callback, res);
                }, (err) -> {
                    rejectCallback(callback, err);
                });
                return;
            }
        }
        nrawm(callback, "", "Invalid call");
    }

    @CalledByNative
    private void onReportWebappDataSavingStats(String appId, long savedBytes, long usedBytes) {}

    @CalledByNative
    private void onNotifyFreemiumEvent(int event, long entitledBits) {
        EventBus.getInstance(LemonUtilities.appContext).post(new UsageLimitEvent(event, entitledBits));
    }

    @CalledByNative
    private void onSubscriptionActivate(String subscriptionType, String id) {
        // Activation blocks navigation and deactivation unblocks it. The subscription type and id
        // are not used.
        EventBus.getInstance(LemonUtilities.appContext).post(new NavigationBlockEvent(true));
    }

    @CalledByNative
    private void onSubscriptionDeactivate() {
        EventBus.getInstance(LemonUtilities.appContext).post(new NavigationBlockEvent(false));
    }

    @CalledByNative
    private void onNotifyIAPSubscriptionVerificationResult(int res, long entitledBits) {
        EventBus.getInstance(LemonUtilities.appContext)
                .post(new SubscriptionVerificationEvent(res, entitledBits));
    }

    @CalledByNative
    private void onDisplayNotification(
            String notificationId,
            String scope,
            String origin,
            boolean incognito,
            String title,
            String body,
            int[] vibrationPattern,
            long timestamp,
            boolean renotify,
            boolean silent,
            Bitmap image,
            Bitmap icon,
            Bitmap badgeIcon,
            ActionInfo[] buttons,
            ExtraInfo extraInfo) {
        NotificationHelper helper = notificationManager;
        extraInfo.data.toString();
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and above, the web-push channel is created only when it does not exist yet, so
        // later notifications reuse it unchanged.
        if (sdkInt >= 26 && helper.notificationManager.getNotificationChannel("PuffinWebPush") == null) {
            NotificationChannel channel = new NotificationChannel("PuffinWebPush", "Web Push Message", 3);
            helper.notificationManager.createNotificationChannel(channel);
        }
        // Click and close intents carry action index -1. Each button intent below carries its own
        // index 0 or 1, so the click receiver can tell the body apart from a button.
        PendingIntent clickIntent = helper.createPendingIntent(helper.context,
                "notifications.CLICK_NOTIFICATION", notificationId, origin, scope, incognito, -1, extraInfo);
        PendingIntent closeIntent = helper.createPendingIntent(helper.context,
                "notifications.CLOSE_NOTIFICATION", notificationId, origin, scope, incognito, -1, extraInfo);
        Notification.Builder builder = new Notification.Builder(helper.context);
        builder.setContentTitle(NotificationHelper.truncate(title))
                .setContentText(NotificationHelper.truncate(body))
                .setSubText(NotificationHelper.truncate(origin))
                .setSmallIcon(R.drawable.infobar_puffin)
                .setContentIntent(clickIntent)
                .setDeleteIntent(closeIntent)
                .setWhen(timestamp)
                .setShowWhen(true)
                .setOnlyAlertOnce(!renotify);
        if (sdkInt >= 26) {
            builder.setChannelId("PuffinWebPush");
        }
        // At most two buttons are allowed. A third throws before anything is posted, and buttons
        // must be non-null because its length is read.
        if (buttons.length > 2) {
            throw new IllegalStateException("Cannot add more than 2 actions.");
        }
        for (int index = 0; index < buttons.length; index++) {
            PendingIntent actionIntent = helper.createPendingIntent(helper.context,
                    "notifications.CLICK_NOTIFICATION", notificationId, origin, scope, incognito, index, extraInfo);
            ActionInfo button = buttons[index];
            Notification.Action.Builder actionBuilder;
            // A button icon is used only for type 0 on API 23 and above, when there is no big
            // image and the button has an icon. A type 1 button gets a text-reply RemoteInput
            // under key_text_reply, labelled with its placeholder.
            if (button.type == 0 && Build.VERSION.SDK_INT >= 23 && image == null && button.icon != null) {
                Icon buttonIcon = Icon.createWithBitmap(button.icon);
                actionBuilder = new Notification.Action.Builder(buttonIcon,
                        NotificationHelper.truncate(button.title), actionIntent);
            } else {
                actionBuilder = new Notification.Action.Builder(0,
                        NotificationHelper.truncate(button.title), actionIntent);
                if (button.type == 1) {
                    actionBuilder.addRemoteInput(
                            new RemoteInput.Builder("key_text_reply").setLabel(button.placeholder).build());
                }
            }
            builder.addAction(actionBuilder.build());
        }
        if (origin != null) {
            // Notifications from the same origin share one group key, so the system can bundle
            // them.
            builder.setGroup("PuffinWebPushGroup" + origin);
        }
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // A silent notification gets defaults 0. Otherwise the defaults are -3 when a vibration
        // pattern is present and -1 when it is empty. vibrationPattern must be non-null.
        int defaults = !silent ? (vibrationPattern.length > 0 ? -3 : -1) : 0;
        // The pattern starts with a zero delay before the first vibration
        long[] pattern = new long[vibrationPattern.length + 1];
        for (int index = 0; index < vibrationPattern.length; index++) {
            pattern[index + 1] = vibrationPattern[index];
        }
        builder.setDefaults(defaults).setVibrate(pattern);
        // A big picture takes precedence. The body then becomes the summary text from API 24
        // onward, and without an image the body is shown as big text.
        if (image != null) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(image);
            if (Build.VERSION.SDK_INT >= 24) {
                style.setSummaryText(body);
            }
            builder.setStyle(style);
        } else {
            builder.setStyle(new Notification.BigTextStyle().bigText(body));
        }
        if (badgeIcon != null && Build.VERSION.SDK_INT >= 23) {
            // Replaces the resource small icon with a mutable copy of the badge bitmap on API 23
            // and above.
            builder.setSmallIcon(Icon.createWithBitmap(badgeIcon.copy(badgeIcon.getConfig(), true)));
        }
        // Tag notificationId and id -1 match onCloseNotification's cancel call, so reusing an id
        // replaces the earlier notification.
        helper.notificationManager.notify(notificationId, -1, builder.build());
    }

    @CalledByNative
    private void onMediaSessionInfoChangedNativeCallback(
            boolean hasActiveSession,
            boolean isPlaying,
            boolean isMuted,
            boolean isFlipSupported,
            String title,
            String artist,
            String album,
            String url,
            Bitmap artwork,
            int[] actions
    ) {
        // Builds a fresh snapshot from the native arguments, so nothing carries over from the
        // previous MediaSessionInfo.
        MediaSessionInfo sessionData = new MediaSessionInfo();
        sessionData.hasActiveSession = hasActiveSession;
        sessionData.isPlaying = isPlaying;
        sessionData.isMuted = isMuted;
        sessionData.isFlipSupported = isFlipSupported;
        sessionData.title = title;
        sessionData.artist = artist;
        sessionData.album = album;
        sessionData.url = url;
        sessionData.artwork = artwork;
        for (int action : actions) {
            sessionData.actions.add(action);
        }
        MediaSessionManager manager = mediaSessionManager;
        if (manager != null) {
            MediaSessionInfo previous = manager.info;
            // Counts only the transition from no session to an active session. Repeated updates
            // while the session stays active do not increment it.
            if (!previous.hasActiveSession && sessionData.hasActiveSession) {
                manager.activationCount++;
            }
            // The new info must be installed before updateMetadata and updatePlaybackState run,
            // because both work from manager.info.
            manager.info = sessionData;
            manager.updateMetadata();
            manager.updatePlaybackState();
            MediaSessionInfo current = manager.info;
            if (current.hasActiveSession) {
                // While media sessions are disabled, an active session is moved to state 1 and
                // hidden at once through native hms. Separately, an active session that goes from
                // playing to paused is also set to state 1.
                if (!manager.enabled) {
                    manager.setState(1);
                    sInstance.hideMediaSession();
                } else if (previous.hasActiveSession && previous.isPlaying && !current.isPlaying) {
                    manager.setState(1);
                }
            }
            // Listeners are told the resulting active flag after every update, even when it did
            // not change.
            manager.listener.onActiveChanged(manager.isActive());
        }
    }

    /**
     * Stores the native code's integer under li_check_times in the default preferences. The getter
     * returns 0 until the first store.
     */
    public void setCheckNativeCallback(int checkCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("li_check_times", checkCode);
        editor.apply();
    }

    public int getCheckNativeCallback() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("li_check_times", 0);
    }

    public boolean useLargeImageCacheNativeCallback() {
        String absolutePath = Environment.getDataDirectory().getAbsolutePath();
        StatFs fs = new StatFs(absolutePath);
        // Large cache only when the data partition has at least 2 GB
        return (float) fs.getBlockCount() * fs.getBlockSize() / 1.048576E06F >= 2048.0;
    }

    public boolean getAdBlockerSettingNativeCallback() {
        return settings.adBlocker;
    }

    public boolean getAutoSaveCookieSettingNativeCallback() {
        return settings.autoSaveCookie;
    }

    public String getClientVersionNativeCallback() {
        return LemonUtilities.getClientVersion();
    }

    public int getCustomizedFontSizeNativeCallback() {
        return settings.customizedFontSize;
    }

    public boolean getDNTSettingNativeCallback() {
        return settings.doNotTrack;
    }

    @CalledByNative
    public String getDefaultServerAddressDataForEnterpriseNativeCallback() {
        // No host gives an empty string. Otherwise the asset server_addresses is read line by line
        // as UTF-8, and each line is re-terminated with a newline.
        if (host == null) {
            return "";
        }
        AssetManager am = ((BrowserCallbacks) host).context.getResources().getAssets();

        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        try {
            is = am.open("server_addresses");
            BufferedReader r = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            for (String l = r.readLine(); l != null; l = r.readLine()) {
                sb.append(l);
                sb.append('\n');
            }
        } catch (IOException e) {
            // Any read error discards partially read text, so the caller gets either the whole
            // file or an empty string.
            sb = new StringBuffer();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
        }
        return sb.toString();
    }

    public float getDefaultZoomFactorSettingNativeCallback() {
        return settings.defaultZoomFactor;
    }

    @CalledByNative
    public int getDeviceHeightNativeCallback() {
        // getRealSize overwrites the values from getSize, so the result is the full physical pixel
        // size of the default display in its current rotation. The width callback follows the same
        // rule.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        display.getRealSize(size);
        return size.y;
    }

    public String getDeviceIdNativeCallback() {
        return LemonUtilities.getDeviceId();
    }

    @CalledByNative
    public int getDeviceWidthNativeCallback() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        display.getRealSize(size);
        return size.x;
    }

    public boolean getDoubleTapToZoomSettingNativeCallback() {
        return false;
    }

    public boolean getEnableFixedPositionSettingNativeCallback() {
        return settings.enableFixedPosition;
    }

    public boolean getEnableImgCompressionNativeCallback() {
        return settings.imgCompression;
    }

    public int getFlashModeSettingNativeCallback() {
        return settings.flashMode;
    }

    public int getFlashQualitySettingNativeCallback() {
        return settings.flashQuality;
    }

    public boolean getForceEnableZoomSettingNativeCallback() {
        return settings.forceEnableZoom;
    }

    public boolean getHttpTunnelFallbackSettingNativeCallback() {
        return settings.httpTunnelFallback;
    }

    public boolean getHttpTunnelSettingNativeCallback() {
        return settings.httpTunnel;
    }

    public int getImgCompressionLevelNativeCallback() {
        return settings.imgCompressionLevel;
    }

    public int getImgCompressionOccasionNativeCallback() {
        return settings.imgCompressionOccasion;
    }

    public boolean getMobileBrowserSettingNativeCallback() {
        return settings.mobileBrowser;
    }

    public boolean getOverflowScrollSettingNativeCallback() {
        return settings.overflowScroll;
    }

    public boolean getPopupBlockSettingNativeCallback() {
        return settings.popupBlock;
    }

    public boolean getProxyErrorFallbackSettingNativeCallback() {
        return settings.proxyErrorFallback;
    }

    public boolean getSavePasswordSettingNativeCallback() {
        return settings.savePassword;
    }

    public float getScreenDensityNativeCallback() {
        return LemonUtilities.getDensity();
    }

    public int getScreenSizeNativeCallback() {
        // Returns only the screen-size bucket bits of screenLayout, with all other layout flags
        // masked off.
        return LemonUtilities.appContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public String getSearchEngineNativeCallback() {
        // The academy build ignores the stored search engine. Other builds return the stored URL,
        // which is an empty string if it was never set.
        if (LemonUtilities.isAcademy()) {
            return "http://academy-search.example/search/?q={keywords}";
        }
        return settings.searchEngineUrl;
    }

    public boolean getTextReflowSettingNativeCallback() {
        return false;
    }

    /**
     * Reads the live system setting. isNightModeNativeCallback instead returns the copy taken at
     * the last loadSettings.
     */
    public final boolean isSystemNightMode() {
        Configuration config = context.getResources().getConfiguration();
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isNightModeNativeCallback() {

        return settings.nightMode;
    }

    @CalledByNative
    public void onMemoryPressureNativeCallback() {
        for (BrowserEventListener observer : browserObservers) {
            observer.onMemoryPressure();
        }
    }

    public void onWarnMemoryLimitNativeCallback(int level) {
    }

    public void onReportConnectionErrorNativeCallback(int connectionError) {
        for (ConnectionListener connectionListener : connectionObservers) {
            connectionListener.onConnectionError(connectionError);
        }
        this.connectionError = connectionError;
    }

    @CalledByNative
    public boolean needToShowVideoGestureTutorialNativeCallback() {
        // TV and desktop builds return false without touching preferences. Elsewhere the first
        // call returns true and clears the flag, so every later call returns false.
        if (LemonUtilities.isTv() || LemonUtilities.isDesktop()) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean firstTutorial = prefs.getBoolean("show_video_gesture_tutorial", true);
        if (firstTutorial) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_video_gesture_tutorial", false);
            editor.apply();
        }
        return firstTutorial;
    }

    public void signatureCheckFailedNativeCallback() {}

    /**
     * Both arguments are ignored, and the only effect is clearing isLicenseValid.
     */
    public void licenseCheckFailedNativeCallback(boolean useOfflineList, boolean showUpgradeDialog) {
        isLicenseValid = false;
    }

    public void onRequireUpgradeNativeCallback(String version, String appName) {
        for (BrowserEventListener observer : browserObservers) {
            observer.onUpgradeRequired(version, appName);
        }
    }

    public void onSuggestUpgradeNativeCallback(String version, String appName) {
        for (BrowserEventListener observer : browserObservers) {
            observer.onUpgradeSuggested(version, appName);
        }
    }

    public void onPermissionsUpdated() {
        nsmps();
    }

    public void reportSessionVariable(String category, String action, String value) {
        nisvt(category, action, value);
    }

    public void dispatchMediaSessionAction(int action) {
        dmsa(action);
    }

    public void hideMediaSession() {
        hms();
    }

    public void updateClientInfo() {
        uci();
    }

    public void setMediaSessionEnabled(boolean isMediaSessionEnabled) {
        // Does nothing without a manager or when the flag already matches. Disabling while a
        // session is active sets state 1 and hides it through sInstance, and listeners are then
        // told the new active flag.
        MediaSessionManager manager = mediaSessionManager;
        if (manager != null && isMediaSessionEnabled != manager.enabled) {
            manager.enabled = isMediaSessionEnabled;
            manager.updateMetadata();
            manager.updatePlaybackState();
            if (!manager.enabled && manager.info.hasActiveSession) {
                manager.setState(1);
                sInstance.hideMediaSession();
            }
            manager.listener.onActiveChanged(manager.isActive());
        }
    }

    public void syncProxyCredentials() {
        // Each cached proxy sends two native entries. For example, address A on port 3128 yields
        // key A:3128:U with the username and key A:3128:P with the password.
        ArrayList<ProxySetting> proxyList = LemonUtilities.proxyCache;
        for (int i = 0; i < proxyList.size(); i++) {
            scd(proxyList.get(i).mAddress + ":" +
                    proxyList.get(i).mPort + ":U",
                    proxyList.get(i).mUsername);
            scd(proxyList.get(i).mAddress + ":" +
                    proxyList.get(i).mPort + ":P",
                    proxyList.get(i).mPassword);
        }
    }

    public void setSitePermissionRequested(String origin, String permission, boolean isRequested) {
        // Stored under the key from joinKey in its own preferences file, separate from the default
        // preferences that loadSettings reads.
        context.getSharedPreferences("HasRequestedSitePermission", Context.MODE_PRIVATE)
                .edit().putBoolean(joinKey(origin, permission), isRequested).apply();
    }

    public void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The home page falls back to the resource default, and the search engine URL falls back
        // to an empty string.
        settings.homePage = prefs.getString("set_home_page",
                context.getString(R.string.default_homepage));
        settings.searchEngineUrl = prefs.getString("default_search_engine_url", "");

        LemonUtilities.getSettings();
        String flashModeValue = prefs.getString("flash_mode", "AUTO");
        CharSequence[] valuesArray = context.getResources().getTextArray(R.array.pref_flash_mode_values);
        // The flash mode is the position of the stored value in the values array. The default
        // index 1 is used when the value is not in the array.
        int flashModeSelectionIndex = 1;
        for (int i = 0; i < valuesArray.length; i++) {
            if (valuesArray[i].equals(flashModeValue)) {
                flashModeSelectionIndex = i;
                break;
            }
        }
        settings.flashMode = flashModeSelectionIndex;

        String flashQualityValue = prefs.getString("flash_quality", "MEDIUM");
        valuesArray = context.getResources().getTextArray(R.array.pref_flash_quality_values);
        int flashQuality = 1;
        for (int i = 0; i < valuesArray.length; i++) {
            if (valuesArray[i].equals(flashQualityValue)) {
                // The array position maps to a quality of 5, 3, 1 for positions 0, 1, 2. A value
                // not found in the array leaves quality 1.
                flashQuality = 5 - i * 2;
                break;
            }
        }

        settings.flashQuality = flashQuality;
        // Stored as "request desktop mode" and inverted here. Academy and desktop builds default
        // to desktop mode, which makes mobileBrowser false.
        settings.mobileBrowser = !prefs.getBoolean("request_desktop_mode",
                LemonUtilities.isAcademy() || LemonUtilities.isDesktop());
        settings.popupBlock = prefs.getBoolean("block_popup_windows", true);
        settings.adBlocker = prefs.getBoolean("enable_ad_blocker", LemonUtilities.isTv());
        settings.forceEnableZoom = prefs.getBoolean("enable_force_enable_zoom", false);
        settings.savePassword = prefs.getBoolean("enable_save_password", true);
        settings.doNotTrack = prefs.getBoolean("enable_do_not_track", false);

        settings.overflowScroll = true;
        settings.httpTunnel = prefs.getBoolean("enable_http_tunnel", false);
        settings.httpTunnelFallback = prefs.getBoolean("enable_http_tunnel_fallback", false);
        settings.proxyErrorFallback = prefs.getBoolean("enable_proxy_error_fallback", true);

        LemonUtilities.getSettings();
        // valueOf throws IllegalArgumentException if the stored name is not a DataSavingMode
        // constant. The preference must hold a valid constant name.
        DataSavingMode dataSavingsMode = DataSavingMode.valueOf(
                prefs.getString("settings_data_savings_mode", DataSavingMode.DEFAULT.name()));
        settings.imgCompressionLevel = prefs.getInt("image_compression_level", 30);

        // This switch depends on the declaration order of DataSavingMode, so reordering its
        // constants changes the mapping. Ordinals 0 and 1 force compression on, with occasion
        // defaults 2 and 3. Ordinal 2 follows the user preference, off and 0 by default. Any other
        // ordinal leaves both fields at their previous values.
        switch (dataSavingsMode.ordinal()) {
            case 0:
                settings.imgCompression = true;
                settings.imgCompressionOccasion = prefs.getInt("image_compression_occasion", 2);
                break;
            case 1:
                settings.imgCompression = true;
                settings.imgCompressionOccasion = prefs.getInt("image_compression_occasion", 3);
                break;
            case 2:
                settings.imgCompression = prefs.getBoolean("enable_image_compression", false);
                settings.imgCompressionOccasion = prefs.getInt("image_compression_occasion", 0);
                break;
            default:
                break;
        }

        settings.enableFixedPosition = prefs.getBoolean("enable_fixed_position", true);

        if (LemonUtilities.isTv()) {
            // On TV, the font size follows the system font scale with a 16-point base. For
            // example, a scale of 1.15 gives 18.4, which rounds to 18.
            settings.customizedFontSize =
                    Math.round(context.getResources().getConfiguration().fontScale * 16.0F);
        } else {
            // Older versions stored the font size as an int
            try {
                settings.customizedFontSize = Math.round(prefs.getFloat("customized_font_size", 16.0F));
            } catch (ClassCastException e) {
                settings.customizedFontSize = prefs.getInt("customized_font_size", 16);
            }
        }

        // nightMode copies the system setting at load time. A theme change is seen only after
        // loadSettings runs again.
        settings.defaultZoomFactor = prefs.getFloat("default_zoom_factor", 1.0F);
        settings.autoSaveCookie = prefs.getBoolean("enable_auto_save_cookie", true);
        settings.nightMode = isSystemNightMode();

        // Native c runs last, after every settings field has been assigned.
        c();
    }

    @CalledByNative
    public void onServerAddressUpdateNativeCallback() {}

    /**
     * Computes the Base64 encoded SHA-256 digest of the certificate in the signature.
     * @param signature
     *            The app signature.
     * @return The Base64 digest, or an empty string if no digest could be computed.
     */
    public String computeAppSignatureDigestNativeCallback(Signature signature) {
        // If the factory or the certificate parse fails, c stays null and the empty array is
        // encoded, which gives the documented empty result.
        InputStream input = new ByteArrayInputStream(signature.toByteArray());
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        X509Certificate c =null;

        if (cf!=null) {
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }

        String hashText = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] publicKey = new byte[0];
            if (c!=null) {
                // The digest covers the whole DER-encoded certificate from getEncoded, despite the
                // variable name. trim removes the newline that Base64.DEFAULT appends.
                byte[] encodedKey = c.getEncoded();
                publicKey = md.digest(encodedKey);
            }

            hashText = Base64.encodeToString(publicKey, Base64.DEFAULT).trim();


        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            e.printStackTrace();
        }

        return hashText;
    }

    public PuffinPage createBrowserPageNativeCallback(boolean isPopup, int windowId) {
        // A pending page is returned once and cleared. Otherwise the page is built in the activity
        // matching windowId, or failing that in the current activity, but only while at least one
        // activity is started.
        PuffinPage page = pendingPage;
        if (page != null) {
            pendingPage = null;
        } else {
            BrowserCallbacks callbacks = (BrowserCallbacks) host;
            PuffinActivity activity = callbacks.lifecycleManager.findActivityByRoutingId(windowId);
            if (activity == null) {
                BrowserLifecycleManager lifecycleManager = callbacks.lifecycleManager;
                if (lifecycleManager.startedCount == 0) {
                    activity = null;
                } else {
                    activity = (PuffinActivity) lifecycleManager.currentActivity;
                }
            }
            if (activity == null) {
                page = null;
            } else {
                PuffinPage.Params params =
                        new PuffinPage.Params(activity, activity.getTabManager(), -1, isPopup, false);
                // With no suitable activity, null goes back to native code and no page is created.
                page = new PuffinPage(params, null, false, null);
            }
        }
        return page;
    }

    public void setVisible(boolean isVisible) {
        // Becoming visible calls native f every time, even if already visible. Hiding calls native
        // g only on the transition from visible to hidden, so repeated false calls do not repeat
        // it.
        if (isVisible) {
            f(idleTimeout);
            this.isVisible = true;
        } else {
            if (this.isVisible) {
                g();
            }
            this.isVisible = false;
        }
    }

    public final String joinKey(String origin, String permission) {
        // Joins the two parts with a colon. For example, origin o and permission camera give
        // o:camera.
        return String.format("%s:%s", origin, permission);
    }

    public void onRequireToUpdateDeviceSyncDataNativeCallback(String authToken) {
        for (DeviceSyncListener deviceSyncListener : deviceSyncObservers) {
            deviceSyncListener.onDeviceSyncDataRequired(authToken);
        }
    }

    public void onDisplayRotationChanged(Display display) {
        // Rotation constants 0 to 3 map to orientations 0, -90, 180 and 90. For example, a turn to
        // rotation 1 sends sdo(-90). A rotation equal to mRotation is ignored.
        if (display.getDisplayId() != Display.DEFAULT_DISPLAY) return;

        int rotation = display.getRotation();
        if (rotation == mRotation) return;
        mRotation = rotation;

        switch (mRotation) {
            case 0:
                sdo(0);
                break;
            case 1:
                sdo(-90);
                break;
            case 2:
                sdo(180);
                break;
            case 3:
                sdo(90);
                break;
            default:
                sdo(0);
        }
    }

    public void respondServerNotResponding(boolean respond, boolean activeOnce) {
        // The reply path for browser observers after notifyServerNotResponding has deferred to
        // them.
        nativeRespodServerNotResponding(respond, activeOnce);
    }

    /**
     * These methods are implemented in the native library. Calling any of them before the library
     * is loaded throws UnsatisfiedLinkError.
     */
    public static native void ad(String lemon);
    public static native boolean cv(String path);
    private native void dmsa(int action);
    private native PermissionInfo[] ep(int managedPermissionFlag);
    public static native String gct();
    private native String gli();
    private native String glt();
    public static native int gpl();
    private native ServerInfo gsi();
    private native void hms();
    private static native void ibp(String lemonade);
    private native void lcf();
    private native void nativeClearAutocompleteData();
    public static native String nativeGetClientInfoSubscriptionEmail();
    public static native String nativeGetNPServer();
    public static native String nativeGetThemeStoreServer();
    public static native String nativeGetWebHostServer();
    private native void nativeGrantPermission(int permission);
    public native void nativeOnNotificationClicked(String id, String origin, String scope, boolean incognito, int actionIndex, String reply);
    public native void nativeOnNotificationClosed(String id, String origin, String scope, boolean incognito);
    private native void nativeRespodServerNotResponding(boolean respond, boolean activeOnce);
    private native void nativeRevokePermission(int permission);
    private native void nativeSetWindow(long window);
    private native void nisvt(String category, String action, String value);
    private native void nrawm(long callback, String result, String error);
    private native void nsmps();
    private native void onfclk(String currentWebsite, String iconUrl, String iconData,
            boolean alreadyInstalled, int listType, String title);
    private native void onfclz(String currentWebsite, String rawHtml,
            boolean warnLink, boolean enableAdblock);
    private native void pfsv();
    public static native boolean qev(String lemon);
    private native void rfsv();
    private static native void scf(boolean enable);
    private native void soiip(boolean useIp);
    /**
     * Unrelated to the public seven-argument sp overload below, which is the one reportLocation
     * uses to send location fixes.
     */
    private native void sp(int type, String value, int flags);
    private native void uci();
    private native void udsd(String name, String url);

    public native void a();
    public native void a(String text, int count, int position, int params, int size, boolean reverse);
    public native void aa();
    public native String ab();
    public native int ac();
    public native void ae(boolean newPolicy);
    public native void b();
    public native void c();
    // Called by BrowserLifecycleManager: after start-up, when a browser activity comes back after
    // all were destroyed, and on returning to the foreground.
    public native void initialize();
    public native void refreshUi();
    public native void resumeSync();
    public native void cat();
    public native void cd2ct();
    public native void cfs(String dataType, String data);
    public native void csp();
    public native void d();
    public native void e();
    public native void enp(boolean enable);
    public native void f(int timeout);
    public native void ffav(int id, String url, String faviconData);
    public native void g();
    public native long gcdu();
    public native String gcl();
    public native byte[] gcle();
    public native int gcs();
    public native int gds();
    public native boolean gfs();
    public native String ggd();
    public native String gpi();
    public native long gsdu();
    public native int gus();
    public native boolean iire();
    public native boolean iprq();
    public native String lcd(String path);
    public native String n();
    public native void nni(String ds, Context c, boolean isIncognito);
    public native String o();
    public native void orc();
    public native boolean pfe();
    public native void pic(boolean enable);
    public native boolean q();
    public native boolean qee();
    public native void qfav(int id, String url, String pageUrl);
    public native boolean qpage();
    public native int qpat();
    public native String[] qpd(String query);
    public native boolean qve();
    public native void rbe(String query);
    public native void rc();
    public native void rd(String name, String user, String password);
    public native void rpa(String origin, String permission, boolean value);
    public native void rpd();
    public native void rspa();
    public native void rstsrp(int tabID, String[] names, String[] values, int height,
            int topControlVisibility, int bottomControlVisibility, int bottomControlsHeight, boolean awa);
    public native void sc();
    public native boolean sc(String type, String message);
    public native void scd(String key, String value);
    public native void sdo(int orientation);
    public native void siga(String url, String faviconData);
    public native void sklc(String locale, String ip);
    public native void soga();
    public native void sp(double latitude, double longitude, double altitude, double accuracy,
            double heading, double speed, long curTime);
    public native void spfbir(String installReferer);
    public native void sswc();
    public native boolean t();
    public native void u();
    public native void wsl(String field, String message);
    public native void x(int usage);
    public native void z(boolean newPolicy);
}
