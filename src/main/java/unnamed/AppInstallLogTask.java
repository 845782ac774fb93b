/*
 * Runnable that wipes one app's stored analytics data and then logs a fresh install record for it.
 * run first copies the database's pending row ids into a new snapshot list, then deletes every row
 * for the app id from nine tables, then builds a new zzh record from PackageManager data:
 * installer, label and version. The store calls check that they run on the worker thread and after
 * initialization. The install record is passed to logAppInstall unless config restricts the app
 * and the force flag is off.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzh;

import java.util.ArrayList;

public final class AppInstallLogTask implements Runnable {

    public final AppMeasurementImpl service;
    public final zzh appInfo;

    public AppInstallLogTask(AppMeasurementImpl appMeasurementImpl, zzh appInfo) {
        this.service = appMeasurementImpl;
        this.appInfo = appInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.database.ensureInitialized();
        MeasurementDatabase database = this.service.database;
        zzh appInfo = this.appInfo;
        // The snapshot is a new list holding the current ids, so later additions to pendingRowIds
        // do not appear in it; when pendingRowIds is null, any earlier snapshot is left as it was.
        if (database.pendingRowIds != null) {
            ArrayList<Long> snapshot = new ArrayList<>();
            database.pendingRowIdsSnapshot = snapshot;
            snapshot.addAll(database.pendingRowIds);
        }
        UploadStateComponent store = database.getStore();
        String appId = appInfo.a;
        // A null or empty app id throws here, before any table is touched.
        Preconditions.checkNotEmpty(appId);
        store.checkOnWorkerThread();
        store.checkInitialized();
        try {
            SQLiteDatabase db = store.getDatabase();
            String[] whereArgs = {appId};
            // Each delete returns its own row count and the nine counts are summed; e.g. 1 apps
            // row plus 4 events rows and nothing else gives 5, which the verbose log reports.
            int deletedRows = db.delete("apps", "app_id=?", whereArgs) + 0 + db.delete("events", "app_id=?", whereArgs) + db.delete("user_attributes", "app_id=?", whereArgs) + db.delete("conditional_properties", "app_id=?", whereArgs) + db.delete("raw_events", "app_id=?", whereArgs) + db.delete("raw_events_metadata", "app_id=?", whereArgs) + db.delete("queue", "app_id=?", whereArgs) + db.delete("audience_filter_values", "app_id=?", whereArgs) + db.delete("main_event_params", "app_id=?", whereArgs);
            if (deletedRows > 0) {
                store.logger().verbose.log("Reset analytics data. app, records", appId, Integer.valueOf(deletedRows));
            }
        } catch (SQLiteException e) {
            store.logger().error.log("Error resetting analytics data. appId, error", MeasurementLogger.safeId(appId), e);
        }
        AppComponents components = database.components;
        // appName keeps "Unknown" unless a non-empty label is found, and it is only used in the
        // package-not-found log.
        String appName = "Unknown";
        // installInfo stays null when the PackageManager is null or the package is not found, and
        // in that case it reaches logAppInstall as null.
        zzh installInfo = null;
        Context context = components.context;
        String packageName = appInfo.a;
        String instanceId = appInfo.b;
        boolean forceLog = appInfo.h;
        boolean firstSetting = appInfo.o;
        boolean secondSetting = appInfo.p;
        long gatedTimestamp = appInfo.m;
        String extraValue = appInfo.r;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            database.components.logger().error.log("PackageManager is null, can not log app install information");
        } else {
            String installerPackageName;
            try {
                installerPackageName = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                database.components.logger().error.log("Error retrieving installer package name. appId", MeasurementLogger.safeId(packageName));
                installerPackageName = "Unknown";
            }
            // A null installer becomes "manual_install", the com.android.vending installer is
            // stored as an empty string, and any other name is kept as is.
            if (installerPackageName == null) {
                installerPackageName = "manual_install";
            } else if ("com.android.vending".equals(installerPackageName)) {
                installerPackageName = "";
            }
            try {
                PackageInfo packageInfo = PackageWrapper.of(context).context.getPackageManager().getPackageInfo(packageName, 0);
                String versionName;
                long versionCode;
                if (packageInfo != null) {
                    CharSequence label = PackageWrapper.of(context).getApplicationLabel(packageName);
                    if (!TextUtils.isEmpty(label)) {
                        appName = label.toString();
                    }
                    versionName = packageInfo.versionName;
                    versionCode = (long) packageInfo.versionCode;
                } else {
                    versionCode = Integer.MIN_VALUE;
                    versionName = "Unknown";
                }
                AppComponents currentComponents = database.components;
                AppLogHolder logHolder = currentComponents.logHolder;
                ProcessInfoStore config = currentComponents.config;
                // The input record's timestamp is carried over only when installTimestampEnabled
                // is on for this package; otherwise 0 is stored.
                long timestamp = config.isFeatureEnabled(packageName, MeasurementFlags.installTimestampEnabled) ? gatedTimestamp : 0L;
                database.components.config.currentVersion();
                installInfo = new zzh(packageName, instanceId, versionName, versionCode, installerPackageName, 13001L, database.components.utilities().packageHash(context, packageName), null, forceLog, false, "", 0L, timestamp, 0, firstSetting, secondSetting, false, extraValue);
            } catch (PackageManager.NameNotFoundException e) {
                database.components.logger().error.log("Error retrieving newly installed package info. appId, appName", MeasurementLogger.safeId(packageName), appName);
            }
        }
        // Logging is skipped only when the app is restricted and the same flag that was copied
        // into forceLog is false.
        if (!database.components.config.isRestricted(appInfo.a) || appInfo.h) {
            database.logAppInstall(installInfo);
        }
    }
}
