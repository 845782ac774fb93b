/*
 * Fetches user properties from the remote measurement service and publishes them through
 * resultHolder. resultHolder is also the monitor a waiting thread sleeps on. An empty appId
 * selects getUserPropertiesByApp with rpcCallback; otherwise getUserProperties is called with the
 * app id. When not connected, or on a RemoteException, an error is logged and an empty list is
 * stored. The finally block notifies resultHolder on every path, including the early returns.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzh;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertiesFetcher implements Runnable {
    public final String appId;
    public final String propertyName;
    public final String origin;
    public final boolean includeInternal;
    public final zzh rpcCallback;

    public final AtomicReference resultHolder;
    public final AppMeasurementService measurementService;

    public UserPropertiesFetcher(AppMeasurementService appMeasurementService, AtomicReference atomicReference, String s, String s1, String s2, boolean flag, zzh zzh) {
        this.measurementService = appMeasurementService;
        this.resultHolder = atomicReference;
        this.appId = s;
        this.propertyName = s1;
        this.origin = s2;
        this.includeInternal = flag;
        this.rpcCallback = zzh;
    }

    @Override
    public final void run() {
        // The lock is held across the call and the notify, so a thread waiting on resultHolder
        // resumes only after the result is set.
        synchronized (resultHolder) {
            try {
                AppMeasurementService appMeasurementService = this.measurementService;
                IMeasurementService remoteService = appMeasurementService.remoteService;
                if (remoteService == null) {
                    // Not connected: report and hand back an empty list.
                    appMeasurementService.getLogger().error.logWithArgs("Failed to get user properties", MeasurementLogger.wrapAppId(this.appId), this.propertyName, this.origin);
                    this.resultHolder.set(Collections.emptyList());
                    return;
                }

                // A null or empty appId selects the app-level call.
                if (TextUtils.isEmpty(this.appId)) {
                    resultHolder.set(remoteService.getUserPropertiesByApp(propertyName, origin, includeInternal, rpcCallback));
                } else {
                    resultHolder.set(remoteService.getUserProperties(appId, propertyName, origin, includeInternal));
                }
                // Runs only after a call that did not throw.
                this.measurementService.afterServiceCall();
            } catch (RemoteException e) {
                this.measurementService.getLogger().error.logWithArgs("Failed to get user properties", MeasurementLogger.wrapAppId(this.appId), this.propertyName, e);
                this.resultHolder.set(Collections.emptyList());
                return;
            } finally {
                // Wake up the thread waiting for the result.
                resultHolder.notify();
            }
        }
    }

}
