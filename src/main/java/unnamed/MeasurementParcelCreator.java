/*
 * Rebuilds a zzh from a SafeParcel-encoded parcel. createFromParcel reads the object header to
 * find where the object ends, then loops over the field headers. It stores each known field id
 * from 2 to 19 in a local variable and skips any other id. It then passes all eighteen values to
 * the zzh constructor in field-id order.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzh;

public final class MeasurementParcelCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        // Only sizes a typed zzh array, whose slots start out null.
        return new zzh[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end is the absolute parcel position just past this object's data, and it
        // bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // These defaults stand for fields missing from the parcel: a parcel without field 9 yields
        // active = true, and one without field 11 keeps timeToLive at Integer.MIN_VALUE widened to
        // long.
        String appId = null;
        String origin = null;
        String name = null;
        String stringValue = null;
        long longValue = 0;
        long timestamp = 0;
        String trigger = null;
        boolean active = true;
        boolean timedOut = false;
        long timeToLive = Integer.MIN_VALUE;
        String expiredEvent = null;
        long expiredTimestamp = 0;
        long triggeredTimestamp = 0;
        int triggeredCount = 0;
        boolean isDefaultEvent = true;
        boolean isService = true;
        boolean isEntity = false;
        String context = null;

        while (parcel.dataPosition() < end) {
            // Each field starts with a header int, and the reader calls below take that header and
            // read the value that follows it.
            int field = parcel.readInt();
            // Casting to char keeps the header's low 16 bits, which hold the field id, so the size
            // bits in the upper half don't affect the match.
            switch ((char) field) {
                case 2:
                    appId = SafeParcelReader.createString(parcel, field);
                    break;
                case 3:
                    origin = SafeParcelReader.createString(parcel, field);
                    break;
                case 4:
                    name = SafeParcelReader.createString(parcel, field);
                    break;
                case 5:
                    stringValue = SafeParcelReader.createString(parcel, field);
                    break;
                case 6:
                    longValue = SafeParcelReader.readLong(parcel, field);
                    break;
                case 7:
                    timestamp = SafeParcelReader.readLong(parcel, field);
                    break;
                case 8:
                    trigger = SafeParcelReader.createString(parcel, field);
                    break;
                case 9:
                    active = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 10:
                    timedOut = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 11:
                    timeToLive = SafeParcelReader.readLong(parcel, field);
                    break;
                case 12:
                    expiredEvent = SafeParcelReader.createString(parcel, field);
                    break;
                case 13:
                    expiredTimestamp = SafeParcelReader.readLong(parcel, field);
                    break;
                case 14:
                    triggeredTimestamp = SafeParcelReader.readLong(parcel, field);
                    break;
                case 15:
                    triggeredCount = SafeParcelReader.readInt(parcel, field);
                    break;
                case 16:
                    isDefaultEvent = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 17:
                    isService = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 18:
                    isEntity = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 19:
                    context = SafeParcelReader.createString(parcel, field);
                    break;
                default:
                    // Unknown ids, including 1, are skipped using the size in their header, so
                    // such fields don't stop the read.
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }

        // Fails when reading stopped anywhere but the end position, which catches a field that ran
        // past the object.
        SafeParcelReader.ensureAtEnd(parcel, end);

        return new zzh(
                appId,
                origin,
                name,
                stringValue,
                longValue,
                timestamp,
                trigger,
                active,
                timedOut,
                timeToLive,
                expiredEvent,
                expiredTimestamp,
                triggeredTimestamp,
                triggeredCount,
                isDefaultEvent,
                isService,
                isEntity,
                context
        );
    }
}
