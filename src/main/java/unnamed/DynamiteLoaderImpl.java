package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteLoaderImpl implements DynamiteModule.b {
    @Override
    public final VersionSelection a(Context context, String str, VersionSource versions) throws DynamiteModule.a {
        VersionSelection result = new VersionSelection();
        result.localVersion = versions.getLocalVersion(context, str);
        if (result.localVersion != 0) {
            result.remoteVersion = versions.getRemoteVersion(context, str, false);
        } else {
            result.remoteVersion = versions.getRemoteVersion(context, str, true);
        }
        if (result.localVersion != 0 || result.remoteVersion != 0) {
            if (result.localVersion < result.remoteVersion) {
                result.selection = 1;
                return result;
            }
            // Equal versions, or a local version with no remote one, select -1.
            result.selection = -1;
            return result;
        }
        result.selection = 0;
        return result;
    }
}
