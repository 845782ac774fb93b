package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzq;
import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzfh;
import com.google.android.gms.measurement.internal.zzh;
import com.google.android.gms.measurement.internal.zzl;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder client proxy. Each method writes the interface token, then its arguments, then sends a
 * fixed transaction code. The argument order and the code for each method must match what the
 * remote service reads, or the call decodes wrongly.
 */
public final class MeasurementServiceProxy extends zzq implements IMeasurementService {
    public MeasurementServiceProxy(IBinder base) {
        // This descriptor is written as the interface token and must equal the one the remote side
        // checks.
        super(base, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final void logEvent(zzad event, zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzs.zza(parcel, event);
        zzs.zza(parcel, info);
        // Codes do not follow method order; for example, this is 1 and resetAnalyticsData is 4.
        // Each code must stay paired with its method.
        transactAndReadExceptionReturnVoid(1, parcel);
    }

    @Override
    public final void setUserProperty(zzfh data, zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzs.zza(parcel, data);
        zzs.zza(parcel, info);
        transactAndReadExceptionReturnVoid(2, parcel);
    }

    @Override
    public final List<zzfh> queryUserProperties(String origin, String name, boolean global, zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(origin);
        parcel.writeString(name);
        // The order here is origin, name, flag, info. getUserProperties instead puts appId first
        // and sends no info, so the two must not be swapped.
        zzs.writeBoolean(parcel, global);
        zzs.zza(parcel, info);
        Parcel res = transactAndReadException(14, parcel);
        // The list is read before the reply is recycled. A recycled parcel goes back to the pool
        // and must not be read afterwards.
        ArrayList<zzfh> params = res.createTypedArrayList(zzfh.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final List<zzl> getConditionalUserProperties(String appId, String origin, String name) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
        Parcel res = transactAndReadException(17, parcel);
        ArrayList<zzl> params = res.createTypedArrayList(zzl.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final void resetAnalyticsData(zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzs.zza(parcel, info);
        transactAndReadExceptionReturnVoid(4, parcel);
    }

    @Override
    public final List<zzfh> getUserProperties(String appId, String origin, String name, boolean global) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
        zzs.writeBoolean(parcel, global);
        Parcel res = transactAndReadException(15, parcel);
        ArrayList<zzfh> params = res.createTypedArrayList(zzfh.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final String getAppInstanceId(zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzs.zza(parcel, info);
        Parcel res = transactAndReadException(11, parcel);
        // The string can be null if the service wrote null.
        String appInstanceId = res.readString();
        res.recycle();
        return appInstanceId;
    }

    @Override
    public final List<zzl> queryConditionalUserProperties(String origin, String name, zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(origin);
        parcel.writeString(name);
        zzs.zza(parcel, info);
        Parcel res = transactAndReadException(16, parcel);
        ArrayList<zzl> params = res.createTypedArrayList(zzl.CREATOR);
        res.recycle();
        return params;
    }

    @Override
    public final void logTimedEvent(long value, String appId, String origin, String name) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // The long is written before the three strings, and the remote side reads it first.
        parcel.writeLong(value);
        parcel.writeString(appId);
        parcel.writeString(origin);
        parcel.writeString(name);
        transactAndReadExceptionReturnVoid(10, parcel);
    }

    @Override
    public final void addConditionalUserProperty(zzl data, zzh info) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzs.zza(parcel, data);
        zzs.zza(parcel, info);
        transactAndReadExceptionReturnVoid(12, parcel);
    }
}
