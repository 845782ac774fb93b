package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzq;

public final class LegacyInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String str = null;
    int code = 0;
    boolean closed = false;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          closed = SafeParcelReader.readBoolean(parcel, readInt);
          break;
        case '\u0002':
          str = SafeParcelReader.createString(parcel, readInt);
          break;
        case '\u0003':
          code = SafeParcelReader.readInt(parcel, readInt);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzq(closed, str, code);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzq[i];
  }
}
