/*
 * Rebuilds a MethodInvocation from a Parcel in the safe-parcel layout. createFromParcel reads the
 * object header to learn where the object ends, then reads fields until that position; each field
 * starts with a header int whose id selects one of eight constructor arguments. Unknown ids are
 * skipped, and fields missing from the parcel keep their defaults of 0 or null.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;

public final class MethodInvocationCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source) {
        int end = SafeParcelReader.validateObjectHeader(source);
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        long firstLong = 0L;
        long secondLong = 0L;
        String firstString = null;
        String secondString = null;
        int lastInt = 0;
        // Fields may appear in any order; if an id repeats, the last value read wins.
        while (source.dataPosition() < end) {
            final int header = source.readInt();
            // The low 16 bits of the header hold the field id
            switch ((char)header) {
                default: {
                    SafeParcelReader.skipUnknownField(source, header);
                    continue;
                }
                case 1: {
                    firstInt = SafeParcelReader.readInt(source, header);
                    continue;
                }
                case 2: {
                    secondInt = SafeParcelReader.readInt(source, header);
                    continue;
                }
                case 3: {
                    thirdInt = SafeParcelReader.readInt(source, header);
                    continue;
                }
                case 4: {
                    firstLong = SafeParcelReader.readLong(source, header);
                    continue;
                }
                case 5: {
                    secondLong = SafeParcelReader.readLong(source, header);
                    continue;
                }
                case 6: {
                    firstString = SafeParcelReader.createString(source, header);
                    continue;
                }
                case 7: {
                    secondString = SafeParcelReader.createString(source, header);
                    continue;
                }
                case 8: {
                    lastInt = SafeParcelReader.readInt(source, header);
                    continue;
                }
            }
        }
        // Checks that reading stopped exactly at the end position from the header.
        SafeParcelReader.ensureAtEnd(source, end);
        // Field ids 1 to 8 map in order to the constructor's eight arguments, so adding a field
        // means changing both the switch and this call.
        return new MethodInvocation(firstInt, secondInt, thirdInt, firstLong, secondLong, firstString, secondString, lastInt);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new MethodInvocation[n];
    }
}
