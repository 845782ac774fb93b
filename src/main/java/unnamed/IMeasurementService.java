/*
 * Binder interface for the measurement service, covering events, user properties, conditional user
 * properties, app instance ids and analytics resets. Every call can throw RemoteException when the
 * remote side fails.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

public interface IMeasurementService extends IInterface {
    void addConditionalUserProperty(zzq property, zzn appInfo) throws RemoteException;

    List<zzq> getConditionalUserProperties(String origin, String propertyName, zzn appInfo) throws RemoteException;

    /**
     * This lookup takes the app id as a string instead of an app-info object.
     */
    List<zzq> getConditionalUserPropertiesByOrigin(String appId, String origin, String propertyName) throws RemoteException;

    String getAppInstanceId(zzn appData) throws RemoteException;

    /**
     * includeInternal selects whether internal properties are returned as well.
     */
    List<zzjn> getUserProperties(String appId, String origin, String name, boolean includeInternal) throws RemoteException;

    List<zzjn> getUserPropertiesByApp(String appId, String name, boolean includeInternal, zzn appInfo) throws RemoteException;

    void logEvent(zzai event, zzn appInfo) throws RemoteException;

    void logTimedEvent(long timestamp, String eventName, String origin, String args) throws RemoteException;

    void resetAnalyticsData(zzn logAppData) throws RemoteException;

    void setUserProperty(zzjn userProperty, zzn appInfo) throws RemoteException;
}
