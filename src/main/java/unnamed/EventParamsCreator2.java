package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzaa;
import com.google.android.gms.measurement.internal.zzad;

public final class EventParamsCreator2 implements Parcelable.Creator<zzad> {
    @Override
    public final zzad[] newArray(int i) {
        return new zzad[i];
    }

    @Override
    public final zzad createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readHeader(parcel);
        String str = null;
        zzaa params = null;
        String str2 = null;
        long j = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0002':
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0003':
                    params = SafeParcelReader.createParcelable(parcel, header, zzaa.CREATOR);
                    break;
                case '\u0004':
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0005':
                    j = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzad(str2, params, str, j);
    }
}
