/*
 * Tracks the app's activities through the Application lifecycle callbacks and passes BrowserClient
 * events on to each registered PuffinActivity. The first onActivityCreated that finds
 * browserClient null runs one-time startup: native libraries, the Chromium command line, path and
 * library-loader setup, cache cleanup, binding the download service, then initBrowserClient and
 * browserClient.initialize. Dialog events are also stored in dialogState, so activities started
 * later can show them in onActivityStarted. The started and resumed counters, the media pause flag
 * and the download-service binding feed scheduleStateUpdate, which debounces updateForegroundState
 * through one reusable Runnable on handler.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import com.fenvoro.app.DispatcherActivity;
import com.fenvoro.app.PuffinActivity;
import com.fenvoro.app.TaskRemovalMonitorService;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils;
import org.chromium.base.PathUtils;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.ui.base.Clipboard;

/**
 * Each constructed instance publishes itself in INSTANCE, so other code reaches the manager
 * statically.
 */
public class BrowserLifecycleManager
        implements Application.ActivityLifecycleCallbacks, BrowserClient.BrowserEventListener,
                BrowserClient.DownloadListener, ServiceConnection {

    public static final String TAG = BrowserLifecycleManager.class.getCanonicalName();

    /**
     * Overwritten by every constructor call, so it holds the most recently constructed manager.
     */
    public static BrowserLifecycleManager INSTANCE = null;

    public Context appContext;
    public BrowserClient browserClient;

    public BroadcastReceiver connectivityReceiver;

    /**
     * Every created PuffinActivity in creation order until it is destroyed; onUpgradeSuggested
     * relies on index 0 being the oldest one still alive.
     */
    public ArrayList<PuffinActivity> puffinActivities;
    /**
     * Entries are removed only on destroy, not on stop, so a stopped and restarted activity is not
     * shown the stored dialogs a second time.
     */
    public ArrayList<Activity> startedActivities;

    public PuffinActivity puffinActivity; // previously last seen Puffin activity
    public Activity currentActivity; // currently active activity that may or may not be Puffin

    public Handler handler;

    /**
     * The background value last applied in updateForegroundState; it starts false, so a first
     * evaluation that finds the app in the foreground changes nothing on the client.
     */
    public boolean wasActive;

    /**
     * startedCount counts every activity, while resumedCount counts only PuffinActivity instances.
     */
    public int startedCount;
    public int resumedCount;

    /**
     * Set by onMediaSessionChanged; while true, updateForegroundState never treats the app as
     * background.
     */
    public boolean paused;
    public boolean downloadServiceBound;
    public boolean browserSuspended;
    /**
     * Created once and reused, so handler.removeCallbacks can cancel whichever delayed update is
     * pending.
     */
    public Runnable delayedStopTask = null;

    public boolean ignoreInitTab;
    /**
     * Passed to the BrowserClient constructor in initBrowserClient; the RBS intent extra replaces
     * it before that call.
     */
    public String restoreSessionId = null;
    public boolean sessionFlag;

    /**
     * Tracks whether TaskRemovalMonitorService was started from here, so it is started once and
     * flagged as stopped in stopServicesIfIdle.
     */
    public boolean serviceRunning = false;

    /**
     * State for dialog managed events.
     */
    public PendingDialogState dialogState;

    /**
     * Holds the latest dialog events so activities started after them can show them too. There are
     * three groups: the not-responding dialog (dialogVisible, dialogCancelable, dismissListener),
     * the required-upgrade notice, and the proxy auth alert; hasEvent and readyFlag come from
     * onClientConnected.
     */
    public class PendingDialogState {
        public boolean hasEvent;
        public boolean readyFlag;
        public boolean dialogVisible;
        public boolean dialogCancelable;
        public DialogInterface.OnDismissListener dismissListener;

        public boolean hasNotice;
        public String noticeTitle;
        public String noticeMessage;

        public boolean hasAlert;
        public int alertType;
        public String alertTitle;
        public int alertIcon;
        public String alertMessage;
        public DialogInterface.OnDismissListener alertDismissListener;
    }

    public BrowserLifecycleManager(Context appContext) {
        this.puffinActivities = new ArrayList<PuffinActivity>();
        this.startedActivities = new ArrayList<Activity>();
        this.delayedStopTask = null;
        this.handler = new Handler();
        this.dialogState = new PendingDialogState();

        this.appContext = appContext;
        INSTANCE = this;
    }

    @Override
    public void onServerNotResponding(boolean cancelable) {
        dialogState.dialogVisible = true;
        dialogState.dialogCancelable = cancelable;
        dialogState.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogState.dialogVisible = false;
                dialogState.dismissListener = null;

                for (PuffinActivity puffinActivity : puffinActivities) {
                    puffinActivity.dismissNotRespondingDialog();
                }
            }
        };

        for (PuffinActivity puffinActivity : puffinActivities) {
            puffinActivity.showNotResponding(cancelable, dialogState.dismissListener);
        }
    }

    @Override
    public void onMemoryPressure() {
        for (PuffinActivity puffinActivity : puffinActivities) {
            puffinActivity.onTrimMemory(15);
        }
    }

    @Override
    public void onProxyAuthRequired(final int dialogType, final String proxyHost, final int proxyPort, final String message) {
        dialogState.hasAlert = true;
        dialogState.alertType = dialogType;
        dialogState.alertTitle = proxyHost;
        dialogState.alertIcon = proxyPort;
        dialogState.alertMessage = message;
        // Dismissing any one auth dialog clears the stored alert and cancels the authDialog of
        // every other activity.
        dialogState.alertDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogState.hasAlert = false;
                dialogState.alertDismissListener = null;

                for (PuffinActivity puffinActivity : puffinActivities) {
                    if (puffinActivity.authDialog != null) {
                        puffinActivity.authDialog.cancel();
                        puffinActivity.authDialog = null;
                    }
                }
            }
        };

        for (PuffinActivity puffinActivity : puffinActivities) {
            puffinActivity.showAuthRequest(dialogType, proxyHost, proxyPort, message, dialogState.alertDismissListener);
        }
    }

    @Override
    public void onDownloadStateChanged(String url, String userAgent, String contentDisposition, String mimeType, String path) {
        DownloadNotifierHolder.instance.updateState(url, userAgent, contentDisposition, mimeType, path);
    }

    @Override
    public void onUpgradeRequired(String title, String message) {
        // hasNotice is never reset in this class, so every activity started later also runs the
        // required-upgrade check.
        dialogState.hasNotice = true;
        dialogState.noticeTitle = title;
        dialogState.noticeMessage = message;

        for (PuffinActivity puffinActivity : puffinActivities) {
            puffinActivity.checkRequiredUpgrade(title, message);
        }
    }

    @Override
    public void onDownloadProgress(String url, long contentLength, float progress) {
        DownloadNotifierHolder.instance.updateProgress(url, contentLength, progress);
    }

    @Override
    public void onUpgradeSuggested(String title, String message) {
        // The suggestion goes only to the oldest live activity and is not stored, so it is not
        // shown again to activities started later.
        if (puffinActivities.size() > 0) {
            puffinActivities.get(0).checkSuggestedUpgrade(title, message);
        }
    }

    @Override
    public void onClientConnected(boolean transferring) {
        // A connection ends any not-responding state, so that state is cleared, and readyFlag is
        // kept for activities started later.
        dialogState.hasEvent = true;
        dialogState.readyFlag = transferring;
        dialogState.dialogVisible = false;
        dialogState.dismissListener = null;

        for (PuffinActivity puffinActivity : puffinActivities) {
            puffinActivity.dismissNotRespondingDialog();
            puffinActivity.clearUploadState(transferring);
        }

        // Sends the current display rotation to the client after each connection.
        final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        browserClient.onDisplayRotationChanged(display);

        DownloadQueue downloadQueue = new DownloadQueue(appContext);

        // The queue's database is closed whether or not resumeInterrupted throws; a failure while
        // closing is attached as suppressed, so the original error is the one rethrown.
        try {
            downloadQueue.resumeInterrupted();
        } catch (Throwable e) {
            try {
                downloadQueue.database.close();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        downloadQueue.database.close();

        // Marks unfinished cloud transfers (cloudProvider != 0, state not 1, 2 or 4) as state 4.
        if (transferring) {
            SQLiteOpenHelper helper = DownloadDatabase.getHelper(false);
            ArrayList<Long> downloadIds = new ArrayList<>();
            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            String selection = "cloudProvider != ?" + " AND state != ?" + " AND state != ?" + " AND state != ?";
            String[] selectionArgs = {String.valueOf(0), String.valueOf(1), String.valueOf(2), String.valueOf(4)};
            Cursor cursor = writableDatabase.query("downloads", new String[]{"_id"}, selection, selectionArgs, null, null, null);
            // The update runs only if the query matched at least one row; it reuses the same
            // selection and arguments.
            if (!cursor.moveToFirst()) {
                cursor.close();
            } else {
                do {
                    downloadIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
                } while (cursor.moveToNext());
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("state", 4);
                writableDatabase.update("downloads", values, selection, selectionArgs);
            }
        }
    }

    @Override
    public void onMediaSessionChanged(boolean paused) {
        // A pause re-evaluates at once; a resume waits 10000 ms. For example, pausing and then
        // resuming within 10 seconds leaves one pending update, because scheduleStateUpdate
        // cancels the earlier one.
        this.paused = paused;
        scheduleStateUpdate(paused ? 0 : 10000);
    }

    /**
     * Scans the list linearly and returns the first activity whose getPage finds the routing id,
     * or null when none does (for example for the -1 default used by SHOW_TAB).
     */
    public PuffinActivity findActivityByRoutingId(int routingId) {
        Iterator<PuffinActivity> activityItr = puffinActivities.iterator();

        while (activityItr.hasNext()) {
            final PuffinActivity puffinActivity = activityItr.next();

            if (puffinActivity.getPage(routingId) != null) {
                return puffinActivity;
            }
        }

        return null;
    }

    /**
     * An existing BrowserClient.sInstance is reused, so the session id and sessionFlag take effect
     * only when the client is first created; a null restoreSessionId is passed as an empty string.
     */
    public void initBrowserClient() {
        BrowserCallbacks browserCallbacks = new BrowserCallbacks(appContext, this);

        String session = restoreSessionId;

        if (session == null) {
            session = "";
        }

        if (BrowserClient.sInstance == null) {
            BrowserClient.sInstance = new BrowserClient(appContext, browserCallbacks, session, sessionFlag);
        }
        browserClient = BrowserClient.sInstance;
        browserClient.browserObservers.addObserver(this);
        browserClient.downloadObservers.addObserver(this);
        // Pages reach the home-screen channel through the client's web messages.
        browserClient.webMessageHandlers.addObserver(WebAppChannelClient.Holder.INSTANCE);
    }

    /**
     * Returns true only when the download service is unbound and no PuffinActivity is left; it
     * then stops the monitor service, cancels every tracked notification and empties the id list.
     */
    public final boolean stopServicesIfIdle() {
        if (!downloadServiceBound && puffinActivities.size() == 0) {
            if (browserClient != null) {
                browserClient.refreshLocation();
            }

            appContext.stopService(new Intent(appContext, TaskRemovalMonitorService.class));
            serviceRunning = false;

            CloudTransferManager manager = DownloadNotifierHolder.instance.taskStore;
            for (Integer notificationId : manager.notificationIds) {
                manager.notificationManager.cancel(notificationId.intValue());
            }
            manager.notificationIds.clear();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

        final Intent intent = activity.getIntent();

        if (browserClient == null) {
            try {
                System.loadLibrary("ffmpeg");
                System.loadLibrary("puffin");
            } catch (UnsatisfiedLinkError e) {
                e.toString();
            }

            // The previous default handler is saved only once, so creating the manager again does
            // not wrap CrashHandler in itself.
            if (LemonUtilities.uncaughtExceptionHandler == null) {
                LemonUtilities.uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            }

            LemonUtilities.settingsInstance = null;

            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            try {
                final String dataDirPath = pm.getApplicationInfo(packageName, 0).dataDir + File.separator;

                BrowserClient.ad(dataDirPath);
                LemonUtilities.cachedString = dataDirPath;

            } catch (PackageManager.NameNotFoundException e) {
            }

            ArrayList<String> commandLineArgs = new ArrayList<String>();
            // The empty first element fills the program-name slot of the Chromium command line, so
            // the real switches start at index 1.
            commandLineArgs.add("");
            commandLineArgs.add("--in-process-gpu");

            boolean useDevServer = false;
            // An explicit extra is saved to preferences, so later launches without the extra keep
            // the last chosen value.
            if (intent.hasExtra("device-sync-dev")) {
                useDevServer = intent.getBooleanExtra("device-sync-dev", false);
                appContext.getSharedPreferences("device_sync", Context.MODE_PRIVATE).edit().putBoolean("dev", useDevServer).apply();
            } else {
                useDevServer = appContext.getSharedPreferences("device_sync", Context.MODE_PRIVATE).getBoolean("dev", false);
            }
            if (useDevServer) {
                commandLineArgs.add("--device-sync-dev");
            }

            if (intent.getBooleanExtra("disable-aux-conn", false)) {
                commandLineArgs.add("--disable-aux-conn");
            }
            if (intent.getBooleanExtra("enable-compositor-clip-paint", false)) {
                commandLineArgs.add("--enable-compositor-clip-paint");
            }

            // trial usage
            Integer maxTrialUsage = intent.getIntExtra("trial-limit", 0);
            // A missing extra gives 0, which adds no switch.
            if (maxTrialUsage > 0) {
                commandLineArgs.add("--trial-limit=" + maxTrialUsage);
            }

            // override DPI
            try {
                ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                // getInt returns 0 when the key is absent, which adds no switch; otherwise the
                // scale is density over 160, for example 240 dpi gives
                // --force-device-scale-factor=1.5.
                int density = bundle.getInt("force_density_dpi");
                if (density != 0) {
                    commandLineArgs.add("--force-device-scale-factor=" + (density / 160.0f));
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            String[] argv = new String[commandLineArgs.size()];
            commandLineArgs.toArray(argv);

            // Installs the Java command line, destroying any previous one
            AtomicReference<CommandLine> commandLineRef = CommandLine.sCommandLine;
            CommandLine.JavaCommandLine javaCommandLine = new CommandLine.JavaCommandLine(argv);
            CommandLine previousCommandLine = CommandLine.sCommandLine.getAndSet(javaCommandLine);
            if (previousCommandLine != null) {
                previousCommandLine.destroy();
            }

            final Context applicationContext = appContext;
            // An Application context is wrapped in a ContextWrapper before being stored; any other
            // context is stored as is.
            ContextUtils.sApplicationContext = applicationContext instanceof Application
                    ? new ContextWrapper(applicationContext) : applicationContext;

            // Sets the private data directory suffix once and fetches the directory paths in the background
            // getAndSet lets only the first caller set the suffix and post the fetch task.
            if (!PathUtils.sInitializationStarted.getAndSet(true)) {
                PathUtils.sDataDirectorySuffix = "puffin";
                PathUtils.sCacheSubDirectory = null;
                FutureTask task = PathUtils.sDirPathFetchTask = new FutureTask<>(PathUtils::setPrivateDataDirectorySuffixInternal);
                Executor executor = AsyncTask.SERIAL_EXECUTOR;
                PostTask.postTask(TaskTraits.BEST_EFFORT_MAY_BLOCK, task);
            }

            try {
                LibraryLoader libraryLoader = LibraryLoader.sInstance;
                // Loading and initializing happen under the loader's lock, and only when it is not
                // yet initialized; a ProcessInitException ends the process with status -1.
                synchronized (libraryLoader.mLock) {
                    if (!libraryLoader.mInitialized) {
                        libraryLoader.loadAlreadyLocked(ContextUtils.sApplicationContext.getApplicationInfo(), false);
                        libraryLoader.initializeAlreadyLocked(1);
                    }
                }
            } catch (ProcessInitException e) {
                System.exit(-1);
            }

            final ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // The receiver is created only when the connectivity service exists; onActivityStarted
            // and onActivityStopped register and unregister it.
            if (connectivityManager != null) {
                connectivityReceiver = new ConnectivityListener(this);
            }

            final Context context = appContext;
            final boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
            int version = VersionHolder.version;
            // Certificate and font directories are wiped and breakpad is reset only when forced or
            // when LemonUtilities.counter is below the current version code; the tmp directory is
            // cleared and .nomedia is created on every startup.
            if (forceUpdate || LemonUtilities.counter < LemonUtilities.getVersionCode()) {
                LemonUtilities.deleteRecursively(context.getDir("certificate", Context.MODE_PRIVATE));
                LemonUtilities.deleteRecursively(new File(context.getExternalFilesDir(null), "fonts"));
                LemonUtilities.deleteRecursively(context.getDir("fonts", Context.MODE_PRIVATE));

                BreakpadHolder.InstanceHolder.instance.breakpad.reset(context, 0);

            }
            LemonUtilities.deleteRecursively(new File(context.getExternalFilesDir(null), "tmp"));
            try {
                new File(context.getExternalFilesDir(null), ".nomedia").createNewFile();
            } catch (IOException e) {
            }

            // Must come before initBrowserClient, which reads restoreSessionId.
            String rbs = intent.getStringExtra("RBS");
            if (rbs != null) {
                restoreSessionId = rbs;
            }

            boolean ignoreInitTab = intent.getBooleanExtra("ignore-init-tab", false);
            if (ignoreInitTab) {
                this.ignoreInitTab = true;
            }

            // Flags of 0 mean the binding does not create the service; onServiceConnected fires
            // only once the service is running.
            this.appContext.bindService(new Intent(this.appContext, PuffinDownloadService.class), this, 0);
            initBrowserClient();

            // True only when extras exist and "breakpad" is explicitly false; a missing key
            // defaults to true.
            boolean animationMode = intent.getExtras() != null
                    && !intent.getExtras().getBoolean("breakpad", true);

            final File disableDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            final File disableFile = new File(disableDir, "PuffinDisableBreakpad");
            final boolean disableBreakpad = !disableFile.exists();

            // Breakpad starts only when animationMode is false and no PuffinDisableBreakpad file
            // exists in the public Downloads directory.
            if (!animationMode && disableBreakpad) {
                BreakpadHolder breakpadHolder = BreakpadHolder.InstanceHolder.instance;
                Context context2 = this.appContext;
                String dataDirPath = context2.getFilesDir().toString();

                breakpadHolder.breakpad.start(context2, dataDirPath);
            }

            // Runs after initBrowserClient has registered this manager as an observer, so events
            // raised during initialization reach it.
            this.browserClient.initialize();
        }

        if (activity instanceof PuffinActivity) {
            // Only the first PuffinActivity is stored here; onActivityResumed later replaces it
            // with the most recently resumed one.
            if (puffinActivity == null) {
                puffinActivity = (PuffinActivity) activity;
            }

            // browserSuspended is set when the last PuffinActivity is destroyed, so the first new
            // one refreshes the client UI once.
            if (browserSuspended) {
                browserSuspended = false;
                browserClient.refreshUi();
            }

            puffinActivities.add((PuffinActivity) activity);
        }

        currentActivity = activity;

        if (activity instanceof DispatcherActivity) {
            DispatcherActivity dispatcherActivity = (DispatcherActivity) activity;
            Intent curIntent = dispatcherActivity.getIntent();

            // A SHOW_TAB dispatch brings the task of the activity holding the routing id to the
            // front and passes the intent on to it.
            if (curIntent.getAction() != null && curIntent.getAction().equals(appContext.getPackageName() + ".SHOW_TAB")) {
                PuffinActivity puffinActivity = findActivityByRoutingId(curIntent.getIntExtra("routingId", -1));

                if (puffinActivity != null) {
                    ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.moveTaskToFront(puffinActivity.getTaskId(), 0);

                    String action = curIntent.getAction();

                    if (action == null || !action.equals(Intent.ACTION_MAIN)) {
                        puffinActivity.onNewIntent(curIntent);
                    }
                }

                // Runs even when no activity holds the routing id, so the dispatcher never shows a
                // transition animation.
                dispatcherActivity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment makes this branch run only for the first started activity (0 to 1):
        // it registers the receiver, enables the media session and re-evaluates the state at once.
        if (startedCount++ == 0) {
            if (connectivityReceiver != null) {
                appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            browserClient.setMediaSessionEnabled(true);
            scheduleStateUpdate(0);
        }

        // The stored dialog events are shown only once to each PuffinActivity, on its first start.
        if (activity instanceof PuffinActivity
                && !startedActivities.contains(activity)) {
            startedActivities.add(activity);

            PuffinActivity puffinActivity = (PuffinActivity) activity;
            if (dialogState.hasEvent) {
                puffinActivity.clearUploadState(dialogState.readyFlag);
            }
            if (dialogState.dialogVisible) {
                puffinActivity.showNotResponding(dialogState.dialogCancelable, dialogState.dismissListener);
            }
            if (dialogState.hasNotice) {
                puffinActivity.checkRequiredUpgrade(dialogState.noticeTitle, dialogState.noticeMessage);
            }
            if (dialogState.hasAlert) {
                puffinActivity.showAuthRequest(dialogState.alertType, dialogState.alertTitle, dialogState.alertIcon, dialogState.alertMessage, dialogState.alertDismissListener);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof PuffinActivity) {
            resumedCount++;
            puffinActivity = (PuffinActivity) activity;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The count is checked 500 ms later, when the Runnable runs, so an activity
                    // paused within that window neither starts the service nor re-reads the
                    // clipboard.
                    if (resumedCount > 0) {
                        if (!serviceRunning) {
                            appContext.startService(new Intent(appContext, TaskRemovalMonitorService.class));
                            serviceRunning = true;
                        }

                        // Re-reads the clipboard once a Puffin activity is resumed.
                        Clipboard.getInstance().onPrimaryClipChanged();
                        ClipboardTracker.clipListener.onPrimaryClipChanged();
                    }
                }
            }, 500);
        }

        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The last stop (1 to 0) delays the state update by 10000 ms, so a quick switch between
        // activities is absorbed: the next first start calls scheduleStateUpdate(0), which cancels
        // the pending update.
        if (--startedCount == 0) {
            if (connectivityReceiver != null) {
                appContext.unregisterReceiver(connectivityReceiver);
            }

            browserClient.setMediaSessionEnabled(false);
            scheduleStateUpdate(10000);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof PuffinActivity) {
            ((PuffinActivity) activity).dismissNotRespondingDialog();

            // Only when the last PuffinActivity pauses is a visible not-responding dialog marked
            // hidden and answered to the client with the stored cancelable flag.
            if (--resumedCount == 0) {
                if (dialogState.dialogVisible) {
                    dialogState.dialogVisible = false;
                    browserClient.respondServerNotResponding(dialogState.dialogCancelable, true);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof PuffinActivity) {
            // Clears the last-seen reference only when this exact activity is being destroyed, so
            // a newer one stays recorded.
            if (activity == puffinActivity) {
                puffinActivity = null;
            }

            puffinActivities.remove(activity);
            startedActivities.remove(activity);

            // Marks the client suspended once no PuffinActivity remains; the next
            // onActivityCreated for a PuffinActivity calls refreshUi.
            if (puffinActivities.size() == 0) {
                browserSuspended = true;
            }
        }

        if (activity == currentActivity) {
            currentActivity = null;
        }

        // Runs for every destroyed activity; it does nothing while the download service is bound
        // or any PuffinActivity remains.
        stopServicesIfIdle();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only the download service changes downloadServiceBound; other components are ignored.
        if (componentName.getClassName().equals(PuffinDownloadService.class.getCanonicalName())) {
            downloadServiceBound = true;
            scheduleStateUpdate(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (componentName.getClassName().equals(PuffinDownloadService.class.getCanonicalName())) {
            downloadServiceBound = false;
            scheduleStateUpdate(10000);

            // Binds again right away, so onServiceConnected fires when the service comes back.
            stopServicesIfIdle();
            appContext.bindService(new Intent(appContext, PuffinDownloadService.class), this, 0);
        }
    }

    /**
     * Any pending update is cancelled first, so at most one is queued; a delay of 0 runs
     * updateForegroundState synchronously on the caller's thread, for example a 10000 ms update
     * followed by a call with 0 runs once, immediately.
     */
    public final void scheduleStateUpdate(long delay) {
        if (delayedStopTask == null) {
            delayedStopTask = new Runnable() {
                @Override
                public void run() {
                    updateForegroundState();
                }
            };
        }

        handler.removeCallbacks(delayedStopTask);

        if (delay == 0) {
            updateForegroundState();
        } else {
            handler.postDelayed(delayedStopTask, delay);
        }
    }

    /**
     * Background means no started activity, no bound download service and no media pause. The
     * hooks are called on every evaluation, but the client is called only when this value differs
     * from wasActive.
     */
    public final void updateForegroundState() {
        final boolean background = startedCount == 0 && !downloadServiceBound && !paused;

        if (background) {
            onBackground();
        } else {
            onForeground();
        }

        if (wasActive == background) {
            return;
        }

        if (background) {
            browserClient.syncProxyCredentials();
            browserClient.setVisible(true);
        } else {
            browserClient.setVisible(false);
            browserClient.resumeSync();
        }

        wasActive = background;
    }

    /**
     * Empty here and called on every evaluation, not only on transitions, so overrides must
     * tolerate repeated calls.
     */
    public void onBackground() {
    }

    public void onForeground() {
    }
}
