/*
 * Starts app measurement on its worker thread in two phases over one shared AppComponents. The
 * first phase creates, registers and stores the locale, metadata, database and service components,
 * initializes the logger, settings and metadata, logs startup hints and marks the components
 * started. The second phase persists the first start and first open times. It then either reports
 * why uploading cannot work or reconciles the stored GMP and AdMob app ids with the current ones,
 * clearing preferences and resetting state when they changed. With an app id present it also sets
 * the deferred-collection flag, sends app info, logs an OS update event and queues an app instance
 * id fetch.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzh;

import java.util.concurrent.atomic.AtomicReference;

public final class AppMeasurementInitializer implements Runnable {
    public final AppComponents measurement;
    public final AnalyticsConfig task;
    public AppMeasurementInitializer(AppComponents measurement, AnalyticsConfig task) {
        this.measurement = measurement;
        this.task = task;
    }

    @Override
    public final void run() {
        AppComponents component = measurement;
        component.getScheduler().checkOnWorkerThread();
        String x = MeasurementFlags.startupSetting.get();
        // Each component is built on the shared AppComponents, registered, and then stored on it;
        // later steps read these fields back from AppComponents.
        LocaleInfoTask localeInfo = new LocaleInfoTask(component);
        localeInfo.register();
        component.localeInfo = localeInfo;
        AppMetadata appMetadata = new AppMetadata(component);
        appMetadata.register();
        component.appMetadata = appMetadata;
        LocalDatabase localDatabase = new LocalDatabase(component);
        localDatabase.register();
        component.localDatabase = localDatabase;
        AppMeasurementService measurementService = new AppMeasurementService(component);
        measurementService.register();
        component.measurementService = measurementService;
        // The logger and settings are initialized only after the four new components are stored.
        component.loggerComponent.initialize();
        component.settingsComponent.initialize();
        component.lifecycleTracker = new LifecycleTracker(component);
        AppMetadata registered = component.appMetadata;
        // The initialized flag is set only after onInitialize and the components callback both
        // return, so a throw in either leaves it false.
        if (registered.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        registered.onInitialize();
        registered.components.onComponentInitialized();
        registered.initialized = true;
        LogChannel startupChannel = component.getLog().info;
        component.processInfo.checkVersion();
        startupChannel.log("App measurement is starting up, version", 13001L);
        component.getLog().info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        appMetadata.checkInitialized();
        String str = appMetadata.packageName;
        // Debug hints show only when no app id was configured directly. With fast debug already on
        // for this package, the disable command is shown; otherwise the enable command is shown
        // with the package name appended, so a package com.example.app gives a command ending in
        // com.example.app.
        if (TextUtils.isEmpty(component.configuredAppId)) {
            if (component.getUtils().isFastDebugEnabled(str)) {
                component.getLog().info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                LogChannel channel = component.getLog().info;
                String valueOf = String.valueOf(str);
                channel.log(valueOf.length() != 0 ? "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(valueOf) : new String("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "));
            }
        }
        component.getLog().debug.log("Debug-level message logging enabled");
        // A count mismatch is only logged as an error; started is still set to true below.
        if (component.expectedComponentCount != component.initializedComponentCount) {
            component.getLog().error.log("Not all components initialized", component.expectedComponentCount, component.initializedComponentCount);
        }
        component.started = true;
        component = measurement;
        component.getScheduler().checkOnWorkerThread();
        // Zero means no value was stored, so the first run's clock time is kept and later runs
        // leave it alone; the first open time below follows the same rule.
        if (component.getSettings().firstStartTime.get() == 0) {
            component.getSettings().firstStartTime.set(System.currentTimeMillis());
        }
        if (Long.valueOf(component.getSettings().firstOpenTime.get()).longValue() == 0) {
            component.getLog().verbose.log("Persisting first open", component.firstOpenTimestamp);
            component.getSettings().firstOpenTime.set(component.firstOpenTimestamp);
        }
        // When uploading is impossible, the run ends after diagnostics, which are logged only if
        // measurement is enabled. Receiver and service checks are skipped for instant apps and
        // test environments. Nothing in the else branch runs, including the instance id fetch.
        if (!component.canUpload()) {
            if (component.isEnabled()) {
                if (!component.getUtils().hasPermission("android.permission.INTERNET")) {
                    component.getLog().error.log("App is missing INTERNET permission");
                }
                if (!component.getUtils().hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                    component.getLog().error.log("App is missing ACCESS_NETWORK_STATE permission");
                }
                if (!PackageManagerHelper.from(component.context).isInstantApp() && !component.processInfo.isTestEnvironment()) {
                    if (!ReceiverCheck.isReceiverEnabled(component.context)) {
                        component.getLog().error.log("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!MeasurementUtils.isServiceEnabled(component.context)) {
                        component.getLog().error.log("AppMeasurementService not registered/enabled");
                    }
                }
                component.getLog().error.log("Uploading is not possible. App measurement disabled");
            }
        } else {
            AppMetadata current = component.getAppMetadata();
            current.checkInitialized();
            // An app id counts as present when the GMP id is non-empty or, failing that, the AdMob
            // id is non-empty.
            boolean hasAppId = !TextUtils.isEmpty(current.gmpAppId);
            if (!hasAppId) {
                current = component.getAppMetadata();
                current.checkInitialized();
                hasAppId = !TextUtils.isEmpty(current.admobAppId);
            }
            if (hasAppId) {
                component.getUtils();
                AppMetadata n = component.getAppMetadata();
                n.checkInitialized();
                String gmpAppId = n.gmpAppId;
                SettingsStore storedSettings = component.getSettings();
                storedSettings.checkOnWorkerThread();
                String storedGmpAppId = storedSettings.getPreferences().getString("gmp_app_id", null);
                AppMetadata n2 = component.getAppMetadata();
                n2.checkInitialized();
                String admobAppId = n2.admobAppId;
                SettingsStore storedSettings2 = component.getSettings();
                storedSettings2.checkOnWorkerThread();
                // The ids last persisted under gmp_app_id and admob_app_id are compared with the
                // current ones; any change resets stored state.
                if (MeasurementUtils.hasAppIdChanged(gmpAppId, storedGmpAppId, admobAppId, storedSettings2.getPreferences().getString("admob_app_id", null))) {
                    component.getLog().info.log("Rechecking which service to use due to a GMP App Id change");
                    SettingsStore settings = component.getSettings();
                    settings.checkOnWorkerThread();
                    settings.getLog().verbose.log("Clearing collection preferences.");
                    // Clearing removes every key in this preference store, so measurement_enabled
                    // is read first and written back only if it existed. For example, a stored
                    // false survives as false, while an absent key stays absent.
                    boolean contains = settings.getPreferences().contains("measurement_enabled");
                    boolean measurementEnabled = true;
                    if (contains) {
                        settings.checkOnWorkerThread();
                        measurementEnabled = settings.getPreferences().getBoolean("measurement_enabled", true);
                    }
                    SharedPreferences.Editor edit = settings.getPreferences().edit();
                    edit.clear();
                    edit.apply();
                    if (contains) {
                        settings.checkOnWorkerThread();
                        settings.getLog().verbose.log("Setting measurementEnabled", Boolean.valueOf(measurementEnabled));
                        SharedPreferences.Editor edit2 = settings.getPreferences().edit();
                        edit2.putBoolean("measurement_enabled", measurementEnabled);
                        edit2.apply();
                    }
                    // Deletes every row of the messages table; an SQLiteException is logged and
                    // not rethrown, so the rest of the reset still runs.
                    if (component.processInfo.isFlagEnabled(null, MeasurementFlags.resetLocalDataFlag)) {
                        AppComponents.checkComponent(component.localDatabase);
                        LocalDatabase database = component.localDatabase;
                        database.checkOnWorkerThread();
                        try {
                            int deleted = database.getDatabase().delete("messages", null, null) + 0;
                            if (deleted > 0) {
                                database.getLog().verbose.log("Reset local analytics data. records", deleted);
                            }
                        } catch (SQLiteException e) {
                            database.getLog().error.log("Error resetting local analytics data. error", e);
                        }
                    }
                    // After the id change, the service connection is dropped and its state reset.
                    // The first open time is restored from the current timestamp because the clear
                    // removed it, and the app instance id is set to null.
                    component.measurementService.disconnect();
                    component.measurementService.resetConnectionState();
                    component.getSettings().firstOpenTime.set(component.firstOpenTimestamp);
                    component.getSettings().appInstanceId.set(null);
                }
                // The current ids are written on every run that has an app id, each with whatever
                // value it has now, so the next run compares against them.
                SettingsStore settings2 = component.getSettings();
                AppMetadata n3 = component.getAppMetadata();
                n3.checkInitialized();
                String str2 = n3.gmpAppId;
                settings2.checkOnWorkerThread();
                SharedPreferences.Editor edit3 = settings2.getPreferences().edit();
                edit3.putString("gmp_app_id", str2);
                edit3.apply();
                settings2 = component.getSettings();
                AppMetadata n4 = component.getAppMetadata();
                n4.checkInitialized();
                str2 = n4.admobAppId;
                settings2.checkOnWorkerThread();
                SharedPreferences.Editor edit4 = settings2.getPreferences().edit();
                edit4.putString("admob_app_id", str2);
                edit4.apply();
                ProcessInfoStore g = component.processInfo;
                AppMetadata metadata = component.getAppMetadata();
                metadata.checkInitialized();
                if (g.isFlagEnabled(metadata.packageName, MeasurementFlags.resetSessionFlag)) {
                    component.sessionManager.resetSession(component.firstOpenTimestamp);
                }
            }
            // The handler receives the persisted instance id, which is null right after an id
            // change.
            ChatCommandHandler handler = component.getChatCommandHandler();
            String instanceId = component.getSettings().appInstanceId.get();
            handler.appInstanceId.set(instanceId);
            AppMetadata check = component.getAppMetadata();
            check.checkInitialized();
            // Without either app id the run stops here, so no collection flag, app info or
            // instance id fetch follows.
            if (TextUtils.isEmpty(check.gmpAppId)) {
                AppMetadata check2 = component.getAppMetadata();
                check2.checkInitialized();
                if (TextUtils.isEmpty(check2.admobAppId)) {
                    return;
                }
            }
            // enabled is read before the disable flag below is applied, so the later decisions use
            // this earlier value.
            boolean enabled = component.isEnabled();
            // The deferred flag is written only when neither a stored value nor an explicit
            // collection setting exists. It holds the opposite of enabled, so enabled true stores
            // false.
            if (!component.getSettings().sharedPreferences.contains("deferred_analytics_collection") && !component.processInfo.hasExplicitCollectionSetting()) {
                SettingsStore settings3 = component.getSettings();
                boolean deferred = !enabled;
                settings3.checkOnWorkerThread();
                settings3.getLog().verbose.log("Updating deferred analytics collection", deferred);
                SharedPreferences.Editor edit5 = settings3.getPreferences().edit();
                edit5.putBoolean("deferred_analytics_collection", deferred);
                edit5.apply();
            }
            ProcessInfoStore processInfo = component.processInfo;
            AppMetadata flagMetadata = component.getAppMetadata();
            flagMetadata.checkInitialized();
            if (processInfo.isFlagEnabled(flagMetadata.packageName, MeasurementFlags.disableCollectionFlag)) {
                component.setCollectionEnabled(false);
            }
            ProcessInfoStore processInfo2 = component.processInfo;
            AppMetadata deferMetadata = component.getAppMetadata();
            deferMetadata.checkInitialized();
            // App info is sent unless collection is deferred for this package and measurement was
            // not enabled; sending also requires canUpload.
            if (!processInfo2.isCollectionDeferred(deferMetadata.packageName) || enabled) {
                ChatCommandHandler uu = component.getChatCommandHandler();
                uu.checkOnWorkerThread();
                uu.checkInitialized();
                if (uu.components.canUpload()) {
                    AppMeasurementService service = uu.getMeasurementService();
                    service.checkOnWorkerThread();
                    service.checkInitialized();
                    zzh appInfo = service.buildAppInfo(true);
                    service.runOrQueue(new SendAppInfoTask(service, appInfo));
                    SettingsStore osSettings = uu.getSettings();
                    osSettings.checkOnWorkerThread();
                    // previous_os_version is updated whenever the current release is non-empty and
                    // differs from it. The _ou event, carrying the old value as _po, is logged
                    // only when a previous value existed. For example, a stored 10 with release 11
                    // stores 11 and logs _po 10, while a first run logs nothing.
                    String string = osSettings.getPreferences().getString("previous_os_version", null);
                    osSettings.components.getDeviceInfo().ensureInitialized();
                    String str3 = Build.VERSION.RELEASE;
                    if (!TextUtils.isEmpty(str3) && !str3.equals(string)) {
                        SharedPreferences.Editor edit6 = osSettings.getPreferences().edit();
                        edit6.putString("previous_os_version", str3);
                        edit6.apply();
                    }
                    if (!TextUtils.isEmpty(string)) {
                        uu.components.getDeviceInfo().ensureInitialized();
                        if (!string.equals(str3)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("_po", string);
                            uu.logEvent("auto", "_ou", bundle);
                        }
                    }
                }
            }
            // Reached on every path that had an app id: a fetch task with a fresh, empty
            // AtomicReference and app info built with false is passed to runOrQueue.
            AppMeasurementService service = component.getMeasurementService();
            AtomicReference reference = new AtomicReference<>();
            service.checkOnWorkerThread();
            service.checkInitialized();
            zzh appInfo = service.buildAppInfo(false);
            service.runOrQueue(new FetchAppInstanceIdTask(service, reference, appInfo));
        }
    }
}
