/*
 * When run, asks MeasurementServiceClient.bindToService to bind the owner's client to the
 * AppMeasurementService component. The component's package comes from the context held in the
 * client's AppComponents, so the service is looked up inside the app's own package.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class ServiceBindRunnable implements Runnable {
    public final ServiceConnectionHolder owner;

    public ServiceBindRunnable(ServiceConnectionHolder owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MeasurementServiceClient client = this.owner.service;
        AppComponents components = this.owner.service.components;
        Context context = components.context;
        AppLogHolder appLogHolder = components.logHolder;
        MeasurementServiceClient.bindToService(client, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
