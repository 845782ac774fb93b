/*
 * Callable that reads the app instance id stored for the request's a value from the measurement
 * service's storage.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzh;

import java.util.concurrent.Callable;

public final class AppInstanceIdCallable implements Callable {
    public final zzh request;
    public final AppMeasurementImpl service;

    public AppInstanceIdCallable(AppMeasurementImpl appMeasurement, zzh zzh) {
        this.service = appMeasurement;
        this.request = zzh;
    }

    @Override
    public final Object call() throws Exception {
        // Initialization has to finish before the storage is read, so this call stays first.
        this.service.coordinator.ensureInitialized();
        return this.service.coordinator.getStorage().getAppInstanceId(this.request.a);
    }
}
