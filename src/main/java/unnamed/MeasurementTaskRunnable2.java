/*
 * A deferred task that first has the owner's service make itself ready, then passes it the stored
 * request and response objects, in that order, on whichever thread runs the task.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzh;
import com.google.android.gms.measurement.internal.zzl;

public final class MeasurementTaskRunnable2 implements Runnable {
    public final AppMeasurementImpl owner;
    public final zzl request;
    public final zzh response;

    public MeasurementTaskRunnable2(AppMeasurementImpl owner, zzl request, zzh response) {
        this.owner = owner;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        this.owner.service.ensureReady();
        this.owner.service.handle(this.request, this.response);
    }
}
