package unnamed;

import androidx.annotation.RecentlyNonNull;

import java.util.Arrays;

/**
 * Options singleton whose flags are all false and whose values are all unset.
 */
public final class EmptyOptions implements ApiRegistry.ImmutableKey {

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
        // Every compared pair is null on both sides, so any two instances are equal.
        return ObjectHelper.equal(null, null) && ObjectHelper.equal(null, null) && ObjectHelper.equal(null, null)
                && ObjectHelper.equal(null, null) && ObjectHelper.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // A fixed tuple of defaults gives every instance the same hash, which agrees with equals.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }
}
