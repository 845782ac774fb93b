/*
 * Callable that makes sure the owner's manager is initialised, then queries its database with
 * params.a, the package name and the event name, and returns the result.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzh;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final zzh params;
    public final AppMeasurementImpl owner;
    public final String packageName;
    public final String eventName;

    public QueryCallable(AppMeasurementImpl appMeasurementImpl, zzh zzh, String str, String str2) {
        this.owner = appMeasurementImpl;
        this.params = zzh;
        this.packageName = str;
        this.eventName = str2;
    }

    @Override
    public final Object call() throws Exception {
        this.owner.manager.ensureInitialized();
        return this.owner.manager.getDatabase().query(this.params.a, this.packageName, this.eventName);
    }
}
