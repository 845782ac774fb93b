/*
 * Rebuilds a zaa from a SafeParcel-encoded parcel: field 1 is an int, field 2 is a nested
 * StringToIntConverter, and other fields are skipped. Both values are passed to the zaa
 * constructor in that order.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;

public final class StringToIntConverterCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int i;
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults when a field is absent: 0 for the int and null for the converter.
        int i2 = 0;
        StringToIntConverter stringToIntConverter = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, while the full
            // header goes to the reader calls.
            char c = (char) readInt;
            if (c == 1) {
                i = SafeParcelReader.readInt(parcel, readInt);
            } else if (c == 2) {
                stringToIntConverter = SafeParcelReader.createParcelable(parcel, readInt, StringToIntConverter.CREATOR);
                i = i2;
            } else {
                SafeParcelReader.skipUnknownField(parcel, readInt);
                i = i2;
            }
            i2 = i;
        }
        // Checks that reading ended exactly at the end position given by the object header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zaa(i2, stringToIntConverter);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zaa[i];
    }
}
