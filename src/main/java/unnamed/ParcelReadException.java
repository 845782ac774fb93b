/*
 * RuntimeException for parcel reads whose message appends the parcel's position and size, for
 * example "Bad field Parcel: pos=8 size=20".
 */
package unnamed;

import android.os.Parcel;

import androidx.annotation.RecentlyNonNull;

public class ParcelReadException extends RuntimeException {

    public ParcelReadException(@RecentlyNonNull String str, @RecentlyNonNull Parcel parcel) {
        super(str + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
