package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzfh;
import com.google.android.gms.measurement.internal.zzh;
import com.google.android.gms.measurement.internal.zzl;

import java.util.List;

public interface IMeasurementService extends IInterface {
    void addConditionalUserProperty(zzl property, zzh appInfo) throws RemoteException;

    List<zzl> getConditionalUserProperties(String origin, String propertyName, zzh appInfo) throws RemoteException;

    List<zzl> getConditionalUserPropertiesByOrigin(String appId, String origin, String propertyName) throws RemoteException;

    String getAppInstanceId(zzh appData) throws RemoteException;

    List<zzfh> getUserProperties(String appId, String origin, String name, boolean includeInternal) throws RemoteException;

    List<zzfh> getUserPropertiesByApp(String appId, String name, boolean includeInternal, zzh appInfo) throws RemoteException;

    void logEvent(zzad event, zzh appInfo) throws RemoteException;

    void logTimedEvent(long timestamp, String eventName, String origin, String args) throws RemoteException;

    void resetAnalyticsData(zzh logAppData) throws RemoteException;

    void setUserProperty(zzfh userProperty, zzh appInfo) throws RemoteException;
}
