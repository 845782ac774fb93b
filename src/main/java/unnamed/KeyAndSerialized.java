/*
 * Pairs a string key with a byte array; toString shows the array's content hash rather than its
 * bytes.
 */
package unnamed;

import java.util.Arrays;

public final class KeyAndSerialized {
    public final String key;
    public final byte[] serialized;

    public KeyAndSerialized(String key, byte[] serialized) {
        this.key       = key;
        this.serialized = serialized;
    }

    @Override
    public final String toString() {
        return "KeyAndSerialized: key = " + key + " serialized hash = " + Arrays.hashCode(serialized);
    }
};
