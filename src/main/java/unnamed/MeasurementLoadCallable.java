package unnamed;

import com.google.android.gms.measurement.internal.zzad;

import java.util.concurrent.Callable;

public final class MeasurementLoadCallable implements Callable<byte[]> {
    public final AppMeasurementImpl owner;
    public final zzad event;
    public final String appId;

    public MeasurementLoadCallable(AppMeasurementImpl owner, zzad event, String str) {
        this.owner = owner;
        this.event = event;
        this.appId = str;
    }
    
    @Override
    public final byte[] call() throws Exception {
        // Database work must run on its worker thread after initialization; both checks run before
        // the transaction begins.
        this.owner.database.prepare();
        final MeasurementDatabase database = this.owner.database;
        database.checkOnWorkerThread();
        database.checkInitialized();
        database.store.beginTransaction();
        throw null;
    }
}
