/*
 * Lazily reads one long from the owner's SharedPreferences under a fixed key and keeps it in
 * memory, while writes update both the stored preference and the cached value.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.SharedPreferences;

public final class CachedLongPreference {
    public final long defaultValue;
    public final String key;
    public final PersistedConfig owner;
    public boolean loaded;
    public long value;

    public final long getValue() {
        // The first call loads the stored value, or defaultValue if the key is absent; later calls
        // return the cache without touching preferences.
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.owner.getPreferences().getLong(this.key, this.defaultValue);
        }
        return this.value;
    }

    public final void setValue(long value) {
        SharedPreferences.Editor edit = this.owner.getPreferences().edit();
        edit.putLong(this.key, value);
        edit.apply();
        this.value = value;
    }

    public CachedLongPreference(PersistedConfig persistedConfig, String str, long value) {
        this.owner = persistedConfig;
        Preconditions.checkNotEmpty(str);
        this.key = str;
        this.defaultValue = value;
    }
}
