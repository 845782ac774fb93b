/*
 * Implements DynamiteModule.VersionPolicy by reading two version numbers from versions and setting
 * zzc on the result to 1, -1 or 0.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.dynamite.zzm;
import com.google.android.gms.dynamite.zzn;

public final class DynamiteLoaderImpl implements DynamiteModule.VersionPolicy {
    @Override
    public final zzn zza(Context context, String str, zzm versions) throws DynamiteModule.LoadingException {
        zzn result = new zzn();
        result.zza = versions.zzb(context, str);
        // The second lookup's flag is false when the first value is nonzero, and true otherwise.
        if (result.zza != 0) {
            result.zzb = versions.zza(context, str, false);
        } else {
            result.zzb = versions.zza(context, str, true);
        }
        // Both zero gives 0; otherwise the result is 1 only when zza is below zzb, so 3 and 5 give
        // 1 while 5 and 5 give -1.
        if (result.zza != 0 || result.zzb != 0) {
            if (result.zza < result.zzb) {
                result.zzc = 1;
                return result;
            }
            result.zzc = -1;
            return result;
        }
        result.zzc = 0;
        return result;
    }
}
