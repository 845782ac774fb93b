/*
 * Rebuilds a zzl from a parcel written in the SafeParcelable format. createFromParcel reads the
 * object header to learn where the object ends, then loops over field headers. It dispatches on
 * each field number to read strings, longs, a boolean or nested parcelables, and finally passes
 * the collected values to the zzl constructor. newArray supplies typed arrays for the Parcelable
 * machinery.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzfh;
import com.google.android.gms.measurement.internal.zzl;

public final class EventInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: null for objects, false and 0 for
        // primitives.
        String str = null;
        zzad zzadVar = null;
        zzad zzadVar2 = null;
        String str2 = null;
        zzad zzadVar3 = null;
        zzfh zzfhVar = null;
        String str3 = null;
        boolean z = false;
        long j = 0;
        long j2 = 0;
        long j3 = 0;
        // Returns the end position of this object's data, which bounds the loop below.
        int readHeader = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of a field header hold the field number, so the char cast extracts
            // it, while the full header still goes to each reader for the length. For example, a
            // header whose low bits are 5 reads a long into j. If a field repeats, the later value
            // wins.
            switch ((char) readInt) {
                case 2:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    zzfhVar = SafeParcelReader.createParcelable(parcel, readInt, zzfh.CREATOR);
                    break;
                case 5:
                    j = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 6:
                    z = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 7:
                    str3 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 8:
                    zzadVar = SafeParcelReader.createParcelable(parcel, readInt, zzad.CREATOR);
                    break;
                case 9:
                    j2 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 10:
                    zzadVar2 = SafeParcelReader.createParcelable(parcel, readInt, zzad.CREATOR);
                    break;
                case 11:
                    j3 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 12:
                    zzadVar3 = SafeParcelReader.createParcelable(parcel, readInt, zzad.CREATOR);
                    break;
                default:
                    // Unknown field numbers are skipped by their length, so a parcel carrying
                    // extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, readHeader);
        // Arguments follow field-number order, 2 through 12.
        return new zzl(str, str2, zzfhVar, j, z, str3, zzadVar, j2, zzadVar2, j3, zzadVar3);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzl[i];
    }
}
