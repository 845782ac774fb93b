/*
 * Rebuilds a zak from a Parcel of tagged fields read up to an end position obtained from fj0.I.
 * Field 1 is an int, field 2 a ConnectionResult and field 3 a zav, each read through its CREATOR;
 * any other field id is handed to fj0.H. Fields that are absent keep 0 or null, and fj0.x is
 * called with the end position once the loop finishes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = fj0.I(parcel);
        int i = 0;
        ConnectionResult connectionResult = null;
        zav serviceResponse = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits select the field, so a header of 0x00100002 selects field 2.
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                i = fj0.D(parcel, readInt);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    fj0.H(parcel, readInt);
                } else {
                    serviceResponse = fj0.r(parcel, readInt, zav.CREATOR);
                }
            } else {
                connectionResult = fj0.r(parcel, readInt, ConnectionResult.CREATOR);
            }
        }
        fj0.x(parcel, end);
        return new zak(i, connectionResult, serviceResponse);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of nulls of the requested length, as Parcelable.Creator requires.
        return new zak[i];
    }
}
