/*
 * Binder proxy for the IDynamiteLoaderV2 interface, named by the descriptor passed to the
 * superclass. Both load methods marshal the same arguments and differ only in the transaction
 * code, 2 or 3, given to zzB. Each one reads a strong binder from the reply, wraps it as an
 * IObjectWrapper, and recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class DynamiteLoaderV2Proxy extends zza implements IInterface {
    public final IObjectWrapper loadModule(IObjectWrapper wrapper, String name, int version, IObjectWrapper extra) throws RemoteException {
        Parcel request = zza();

        // The writes must keep this order (wrapper, name, version, extra), because a parcel is
        // read back sequentially by position.
        zzc.zzf(request, wrapper);
        request.writeString(name);
        request.writeInt(version);
        zzc.zzf(request, extra);

        Parcel response = zzB(2, request);

        IObjectWrapper result = IObjectWrapper.Stub.asInterface(response.readStrongBinder());
        response.recycle();

        return result;
    }

    public final IObjectWrapper loadModuleV2(IObjectWrapper wrapper, String name, int version, IObjectWrapper extra) throws RemoteException {
        Parcel request = zza();

        zzc.zzf(request, wrapper);
        request.writeString(name);
        request.writeInt(version);
        zzc.zzf(request, extra);

        Parcel response = zzB(3, request);

        IObjectWrapper result = IObjectWrapper.Stub.asInterface(response.readStrongBinder());
        response.recycle();

        return result;
    }

    public DynamiteLoaderV2Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }
}
