/*
 * String value kept in SharedPreferences under one fixed key, with an in-memory copy. load reads
 * the preferences only on its first call. store writes through only when the value differs from
 * the cached one.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.SharedPreferences;

public final class CachedStringPreference {

    public final PersistedConfig prefs;
    public final String key;
    public String cachedValue;

    public boolean loaded;

    public CachedStringPreference(PersistedConfig prefs, String key) {
        this.prefs = prefs;
        // An empty key is rejected when the object is built.
        Preconditions.checkNotEmpty(key);
        this.key = key;
    }

    public final void store(String value) {
        // Writes that would not change the cached value are skipped.
        if (MeasurementUtils.areEqual(value, this.cachedValue)) {
            return;
        }
        SharedPreferences.Editor edit = this.prefs.getPreferences().edit();
        edit.putString(this.key, value);
        edit.apply();
        this.cachedValue = value;
    }

    public final String load() {
        // The first call reads the preferences, with null as the default, and later calls return
        // the cached copy.
        if (!this.loaded) {
            this.loaded = true;
            this.cachedValue = this.prefs.getPreferences().getString(this.key, null);
        }
        return this.cachedValue;
    }
}
