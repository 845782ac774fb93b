/*
 * Task that hands one event to the owner's manager, calling prepare() before process() on
 * whichever thread runs it.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzh;

public final class MeasurementTaskRunnable implements Runnable {
    public final zzh event;
    public final AppMeasurementImpl owner;

    public MeasurementTaskRunnable(AppMeasurementImpl appMeasurementImpl, zzh zzhVar) {
        this.owner = appMeasurementImpl;
        this.event = zzhVar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppMeasurementImpl appMeasurementImpl = this.owner;
        appMeasurementImpl.manager.prepare();
        appMeasurementImpl.manager.process(this.event);
    }
}
