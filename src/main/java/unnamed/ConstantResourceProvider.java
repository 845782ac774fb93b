package unnamed;

import android.content.Context;

/**
 * zzb (the local version) always returns the fixed value and zza (the remote version) always
 * returns 0, whatever the context or name.
 */
public final class ConstantResourceProvider implements com.google.android.gms.dynamite.zzm {

    public final int value;

    public ConstantResourceProvider(int i) {
        this.value = i;
    }

    @Override // com.google.android.gms.dynamite.zzm
    public final int zzb(Context context, String str) {
        return this.value;
    }

    @Override // com.google.android.gms.dynamite.zzm
    public final int zza(Context context, String str, boolean z) {
        return 0;
    }
}
