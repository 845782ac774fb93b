package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.dynamite.zzm;

import org.junit.Test;

public class DynamiteLoaderImplTest {
    @Test
    public void picksTheNewerOfLocalAndRemoteVersion() throws Exception {
        DynamiteLoaderImpl policy = new DynamiteLoaderImpl();
        // The constant provider has only a local version: local is chosen, and nothing without it.
        assertEquals(-1, policy.zza(null, "m", new ConstantResourceProvider(3)).zzc);
        assertEquals(0, policy.zza(null, "m", new ConstantResourceProvider(0)).zzc);
        zzm remoteNewer = new zzm() {
            @Override public int zza(Context context, String name, boolean noLocal) { return noLocal ? 0 : 5; }
            @Override public int zzb(Context context, String name) { return 3; }
        };
        assertEquals(1, policy.zza(null, "m", remoteNewer).zzc);
    }
}
