package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. Each call can throw RemoteException when the remote process fails.
 */
public interface RemoteServiceInterface extends IInterface {
    RemoteObjectWrapper getDetails() throws RemoteException;

    int getVersion() throws RemoteException;
}
