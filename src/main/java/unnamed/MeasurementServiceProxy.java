/*
 * A client-side binder proxy for the measurement service interface. Each method writes the
 * interface token into a Parcel, adds its arguments, and sends the parcel under a fixed
 * transaction code. Methods without a result pass the parcel to zza, and methods that return data
 * call transactAndReadException and read the reply. The write order for each code must match what
 * the service side reads, so reordering writes or changing a code breaks that call.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzb;
import com.google.android.gms.internal.measurement.zzd;
import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends zzb implements IMeasurementService {
    public MeasurementServiceProxy(IBinder base) {
        super(base, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final void logEvent(zzai event, zzn info) throws RemoteException {
        // Code 1 writes the event parcelable before the app info, following the parameter order.
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzd.zza(parcel, event);
        zzd.zza(parcel, info);
        zza(1, parcel);
    }

    @Override
    public final void setUserProperty(zzjn data, zzn info) throws RemoteException {
        // Code 2 writes the property before the app info, the same layout as code 1.
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzd.zza(parcel, data);
        zzd.zza(parcel, info);
        zza(2, parcel);
    }

    @Override
    public final List<zzjn> getUserPropertiesByApp(String origin, String name, boolean global, zzn info) throws RemoteException {
        // Code 14 writes two strings, the flag and the info. The reply is read as a typed zzjn
        // list through zzjn.CREATOR, and the reply parcel is recycled once the list is built.
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(origin);
        parcel.writeString(name);
        zzd.writeBoolean(parcel, global);
        zzd.zza(parcel, info);
        Parcel res = transactAndReadException(14, parcel);
        ArrayList<zzjn> params = res.createTypedArrayList(zzjn.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final List<zzq> getConditionalUserPropertiesByOrigin(String appId, String origin, String name) throws RemoteException {
        // Code 17 sends three strings and no info parcelable, unlike code 16 below, which sends
        // origin, name and info.
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
        Parcel res = transactAndReadException(17, parcel);
        ArrayList<zzq> params = res.createTypedArrayList(zzq.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final void resetAnalyticsData(zzn info) throws RemoteException {
        // Code 4 sends only the info parcelable.
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzd.zza(parcel, info);
        zza(4, parcel);
    }

    @Override
    public final List<zzjn> getUserProperties(String appId, String origin, String name, boolean global) throws RemoteException {
        // Code 15 is the app-id form of code 14: appId comes first and replaces the info
        // parcelable at the end.
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
        zzd.writeBoolean(parcel, global);
        Parcel res = transactAndReadException(15, parcel);
        ArrayList<zzjn> params = res.createTypedArrayList(zzjn.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final String getAppInstanceId(zzn info) throws RemoteException {
        // Code 11 reads a single string from the reply.
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzd.zza(parcel, info);
        Parcel res = transactAndReadException(11, parcel);
        String appInstanceId = res.readString();
        res.recycle();
        return appInstanceId;
    }

    @Override
    public final List<zzq> getConditionalUserProperties(String origin, String name, zzn info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(origin);
        parcel.writeString(name);
        zzd.zza(parcel, info);
        Parcel res = transactAndReadException(16, parcel);
        ArrayList<zzq> params = res.createTypedArrayList(zzq.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final void logTimedEvent(long value, String appId, String origin, String name) throws RemoteException {
        // Code 10 writes the long first, then three strings, and reads no reply.
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeLong(value);
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
        zza(10, parcel);
    }

    @Override
    public final void addConditionalUserProperty(zzq data, zzn info) throws RemoteException {
        // Code 12 writes the conditional property before the app info.
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzd.zza(parcel, data);
        zzd.zza(parcel, info);
        zza(12, parcel);
    }
}
