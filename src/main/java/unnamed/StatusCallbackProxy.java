/*
 * Binder proxy for the IStatusCallback interface; it passes the remote binder and that descriptor
 * to its superclass.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class StatusCallbackProxy extends zaa implements android.os.IInterface {
    public StatusCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.api.internal.IStatusCallback");
    }
}
