/*
 * Uploads one measurement event for an app after checking the database's stored app data. The
 * event is dropped when no app data or app version is stored, or when checkAppVersion returns
 * false. A null result from that check only logs a warning, and the upload still goes ahead with
 * an zzh built from the stored app data fields.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzh;

public final class AppEventTask implements Runnable {
    public final AppMeasurementImpl service;
    public final zzad event;
    public final String appId;

    public AppEventTask(AppMeasurementImpl service, zzad event, String appId) {
        this.service = service;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public final void run() {
        // The database must be initialized before the app data lookup below.
        service.database.ensureInitialized();
        MeasurementDatabase database = service.database;
        zzad event = this.event;
        String appId = this.appId;
        AppData appData = database.getAppDao().findAppData(appId);
        if (appData == null || TextUtils.isEmpty(appData.getAppVersion())) {
            database.services.getLogger().info.logValue("No app data available; dropping event", appId);
        } else {
            Boolean versionMatches = database.checkAppVersion(appData);
            if (versionMatches == null) {
                // The warning is skipped for events whose a field is "_ui"; the upload proceeds
                // either way.
                if (!"_ui".equals(event.a)) {
                    database.services.getLogger().warning.logValue("Could not find package. appId", LogSink.sanitize(appId));
                }
            } else if (!versionMatches.booleanValue()) {
                database.services.getLogger().error.logValue("App version does not match; dropping event. appId", LogSink.sanitize(appId));
                // Only an explicit false stops the upload here.
                return;
            }
            database.upload(event, new zzh(appId, appData.getGmpAppId(), appData.getAppVersion(), appData.getAppStoreId(), appData.getAppInstallTime(), appData.getFirstOpenTime(), appData.getLastOpenTime(), null, appData.getAdIdEnabled(), false, appData.getAdIdValue(), appData.getCurrentSessionId(), 0L, 0, appData.getAppStartTime(), appData.getLastAppStartTime(), false, appData.getSessionMetadata()));
        }
    }
}
