package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.iid.zzm;

public final class IidBinderCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        // A null binder yields null rather than a wrapper.
        IBinder binder = parcel.readStrongBinder();
        return (binder != null) ? new zzm(binder) : null;
    }

    public final Object[] newArray(int length) {
        // The array is typed zzm so callers can cast the result.
        return new zzm[length];
    }
}
