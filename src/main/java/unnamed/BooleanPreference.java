/*
 * Caches one boolean setting stored in the owner's SharedPreferences under a fixed key, with a
 * default of true. The value is read lazily on the first getValue, and setValue writes it through.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.SharedPreferences;

public final class BooleanPreference {
    /**
     * Set once the stored value has been read. setValue leaves it untouched, so an unread
     * preference is still read on the next get, which by then sees in memory the value that apply
     * wrote.
     */
    public boolean loaded;
    public final PersistedConfig owner;
    public final String key;
    public final boolean defaultValue;
    public boolean value;

    public BooleanPreference(PersistedConfig persistedConfig, String str) {
        this.owner = persistedConfig;
        Preconditions.checkNotNull(str);
        this.key = str;
        this.defaultValue = true;
    }

    public final boolean getValue() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.owner.getPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }

    public final void setValue(boolean newValue) {
        SharedPreferences.Editor edit = this.owner.getPreferences().edit();
        edit.putBoolean(this.key, newValue);
        edit.apply();
        this.value = newValue;
    }
}
