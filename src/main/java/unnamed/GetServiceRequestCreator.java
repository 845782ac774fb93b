package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

/**
 * Creates instances of {@link GetServiceRequest}.
 */
public final class GetServiceRequestCreator implements Parcelable.Creator {
  public static void writeToParcel(GetServiceRequest object, Parcel dest, int flags) {
    int headerStart = ParcelWriteHelper.beginObjectHeader(dest, 20293);
    int version = object.a_3;
    dest.writeInt(262145);
    dest.writeInt(version);
    int type = object.b;
    dest.writeInt(262146);
    dest.writeInt(type);
    int clientId = object.c;
    dest.writeInt(262147);
    dest.writeInt(clientId);
    ParcelWriteHelper.writeString(dest, 4, object.d, false);
    ParcelWriteHelper.writeIBinder(dest, 5, object.e, false);
    ParcelWriteHelper.writeTypedArray(dest, 6, object.f, flags, false);
    ParcelWriteHelper.writeBundle(dest, 7, object.g, false);
    ParcelWriteHelper.writeParcelable(dest, 8, object.h, flags, false);
    ParcelWriteHelper.writeTypedArray(dest, 10, object.i, flags, false);
    ParcelWriteHelper.writeTypedArray(dest, 11, object.j, flags, false);
    boolean useForceResolution = object.k;
    dest.writeInt(262156);
    dest.writeInt(useForceResolution ? 1 : 0);
    int configParams = object.l;
    dest.writeInt(262157);
    dest.writeInt(configParams);
    boolean extensionParam = object.m;
    dest.writeInt(262158);
    dest.writeInt(extensionParam ? 1 : 0);
    ParcelWriteHelper.writeString(dest, 15, object.n, false);
    ParcelWriteHelper.finishObjectHeader(dest, headerStart);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0, type = 0, id = 0;
    String callingPackage = null;
    IBinder binder = null;
    Scope[] scopes = null;
    Bundle extraArgs = null;
    Account account = null;
    Feature[] requestedFeatures = null;
    Feature[] optionalFeatures = null;
    boolean useForceResolution = false;
    int configParams = 0;
    boolean extensionParam = false;
    String callingFeatureId = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          version = SafeParcelReader.readInt(parcel, readInt);
          break;
        case '\u0002':
          type = SafeParcelReader.readInt(parcel, readInt);
          break;
        case '\u0003':
          id = SafeParcelReader.readInt(parcel, readInt);
          break;
        case '\u0004':
          callingPackage = SafeParcelReader.createString(parcel, readInt);
          break;
        case '\u0005':
          binder = SafeParcelReader.readIBinder(parcel, readInt);
          break;
        case '\u0006':
          scopes = SafeParcelReader.createTypedArray(parcel, readInt, Scope.CREATOR);
          break;
        case '\u0007':
          extraArgs = SafeParcelReader.createBundle(parcel, readInt);
          break;
        case '\b':
          account = SafeParcelReader.createParcelable(parcel, readInt, Account.CREATOR);
          break;
        case '\n':
          requestedFeatures = SafeParcelReader.createTypedArray(parcel, readInt, Feature.CREATOR);
          break;
        case '\u000b':
          optionalFeatures = SafeParcelReader.createTypedArray(parcel, readInt, Feature.CREATOR);
          break;
        case '\f':
          useForceResolution = SafeParcelReader.readBoolean(parcel, readInt);
          break;
        case '\r':
          configParams = SafeParcelReader.readInt(parcel, readInt);
          break;
        case '\u000e':
          extensionParam = SafeParcelReader.readBoolean(parcel, readInt);
          break;
        case '\u000f':
          callingFeatureId = SafeParcelReader.createString(parcel, readInt);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new GetServiceRequest(version, type, id, callingPackage, binder, scopes, extraArgs, account, requestedFeatures, optionalFeatures, useForceResolution, configParams, extensionParam, callingFeatureId);
  }

  @Override
  public final Object[] newArray(int i) {
    return new GetServiceRequest[i];
  }
}
