/*
 * Binder interface with one remote cancel call, which can throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface CancelCallback extends IInterface {
    public void cancel() throws RemoteException;
}
