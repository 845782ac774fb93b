/*
 * Wraps a binder, passing the com.google.android.gms.signin.internal.ISignInService interface
 * descriptor to the superclass.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.base.zaa;

public final class SignInServiceProxy extends zaa implements IInterface {
    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }
}
