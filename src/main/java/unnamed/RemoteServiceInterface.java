/*
 * Binder interface exposing a remote service's details as a wrapped object and its integer
 * version.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface RemoteServiceInterface extends IInterface {
    IObjectWrapper getDetails() throws RemoteException;

    int getVersion() throws RemoteException;
}
