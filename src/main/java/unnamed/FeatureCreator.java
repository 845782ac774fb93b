/*
 * Rebuilds a Feature from a SafeParcel-encoded parcel by reading each field header until the end
 * position set by the object header, then builds the Feature from the name, int and long fields.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

public final class FeatureCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        long j;
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        int i = 0;
        // Defaults used when a field is absent: null name, 0, and -1 for the long.
        long j2 = -1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id: 1 is a string, 2
            // an int and 3 a long. Any other id is skipped, so unknown fields do not break
            // reading.
            char c = (char) readInt;
            if (c == 1) {
                str = SafeParcelReader.createString(parcel, readInt);
                j = j2;
            } else if (c == 2) {
                i = SafeParcelReader.readInt(parcel, readInt);
                j = j2;
            } else if (c != 3) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
                j = j2;
            } else {
                j = SafeParcelReader.readLong(parcel, readInt);
            }
            j2 = j;
        }
        // Checks that reading stopped exactly at the end position the header gave.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new Feature(str, i, j2);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
