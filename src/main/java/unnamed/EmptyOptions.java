/*
 * Supplies one shared options value for an API whose options are optional. Any two EmptyOptions
 * compare equal, and all of them share one hash.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

/**
 * Options singleton whose flags are all false and whose values are all unset.
 */
public final class EmptyOptions implements Api.ApiOptions.Optional {

    /**
     * The singleton instance.
     */
    @RecentlyNonNull
    public static final EmptyOptions INSTANCE = new EmptyOptions();

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof EmptyOptions)) {
            return false;
        }
        // Each compared pair is null on both sides, so this always holds once the type check
        // passes.
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null)
                && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed array, so every instance yields the same value, which stays consistent
        // with equals.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }
}
