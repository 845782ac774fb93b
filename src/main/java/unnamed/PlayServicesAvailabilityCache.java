/*
 * Caches Google Play services availability results, keyed by the minimum APK version an API needs.
 * This avoids repeated availability checks through the helper.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;

import java.util.Objects;

public final class PlayServicesAvailabilityCache {
    /**
     * Maps a minimum APK version to its availability status; -1 marks an entry that has not been
     * cached.
     */
    public final SparseIntArray apkVersionCache;
    public GoogleApiAvailabilityLight availabilityHelper;

    public PlayServicesAvailabilityCache(final GoogleApiAvailabilityLight availabilityHelper) {
        this.apkVersionCache = new SparseIntArray();
        Objects.requireNonNull(availabilityHelper, "null reference");
        this.availabilityHelper = availabilityHelper;
    }

    public final int getAvailabilityStatus(final Context context, final Api.Client apiRequirement) {
        Objects.requireNonNull(context, "null reference");
        Objects.requireNonNull(apiRequirement, "null reference");
        // APIs that do not need Play services always report 0 and never touch the cache.
        if (!apiRequirement.requiresGooglePlayServices()) {
            return 0;
        }
        final int minApkVersion = apiRequirement.getMinApkVersion();
        int status = this.apkVersionCache.get(minApkVersion, -1);
        // On a cache miss, a status of 0 cached for any strictly higher version also answers this
        // request. For example, with {12000000: 0} cached, a request for 11000000 returns 0
        // without a query, while a request for 13000000 calls the helper.
        if (status == -1) {
            int i = 0;
            while (true) {
                if (i < this.apkVersionCache.size()) {
                    final int key = this.apkVersionCache.keyAt(i);
                    if (key > minApkVersion && this.apkVersionCache.get(key) == 0) {
                        status = 0;
                        break;
                    }
                    ++i;
                }
                else {
                    status = -1;
                    break;
                }
            }
            if (status == -1) {
                status = this.availabilityHelper.isGooglePlayServicesAvailable(context, minApkVersion);
            }
            // Both the inferred result and the queried result are cached, so the next request for
            // this version is a direct lookup.
            this.apkVersionCache.put(minApkVersion, status);
        }
        return status;
    }
}
