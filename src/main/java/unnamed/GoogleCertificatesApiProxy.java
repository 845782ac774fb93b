/*
 * Binder proxy for the Google certificates API descriptor. Each method packs its arguments into
 * the parcel from zza(), passes it to zzB with a fixed code, reads the result from the reply and
 * recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.common.zzn;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class GoogleCertificatesApiProxy extends zza implements zzae {
    public GoogleCertificatesApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    /**
     * Sends the query and the object wrapper with code 5 and returns the boolean read from the
     * reply.
     */
    @Override
    public final boolean zze(zzs query, IObjectWrapper wrapper) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data, query);
        zzc.zzf(data, wrapper);
        Parcel reply = zzB(5, data);
        boolean result = zzc.zza(reply);
        reply.recycle();
        return result;
    }

    /**
     * Sends the request with code 6 and rebuilds a zzq from the reply using its CREATOR.
     */
    @Override
    public final zzq zzf(zzn request) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data, request);
        Parcel reply = zzB(6, data);
        zzq result = zzc.zzc(reply, zzq.CREATOR);
        reply.recycle();
        return result;
    }

    /**
     * Takes no arguments; it sends an empty parcel with code 7 and returns the boolean reply.
     */
    @Override
    public final boolean zzg() throws RemoteException {
        Parcel reply = zzB(7, zza());
        boolean result = zzc.zza(reply);
        reply.recycle();
        return result;
    }
}
