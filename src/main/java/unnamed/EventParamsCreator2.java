package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzai;

public final class EventParamsCreator2 implements Parcelable.Creator<zzai> {
    @Override
    public final zzai[] newArray(int i) {
        return new zzai[i];
    }

    @Override
    public final zzai createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        zzah params = null;
        String str2 = null;
        long j = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0002':
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0003':
                    params = SafeParcelReader.createParcelable(parcel, header, zzah.CREATOR);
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
        return new zzai(str2, params, str, j);
    }
}
