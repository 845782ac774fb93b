package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzq;

public final class LegacyInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String str = null;
    int code = 0;
    boolean closed = false;
    int end = ParcelHelper.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          closed = ParcelHelper.readBoolean(parcel, readInt);
          break;
        case '\u0002':
          str = ParcelHelper.createString(parcel, readInt);
          break;
        case '\u0003':
          code = ParcelHelper.readInt(parcel, readInt);
          break;
        default:
          ParcelHelper.skipUnknownField(parcel, readInt);
          break;
      }
    }
    ParcelHelper.ensureAtEnd(parcel, end);
    return new zzq(closed, str, code);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzq[i];
  }
}
