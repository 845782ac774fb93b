/*
 * Proxy over the given IBinder that pairs it with the client telemetry service descriptor; it adds
 * no methods.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.base.zaa;

public final class ClientTelemetryServiceProxy extends zaa implements IInterface {
    public ClientTelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
