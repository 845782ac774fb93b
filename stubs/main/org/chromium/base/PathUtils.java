// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import android.content.Context;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/** The process's data and cache directories, fetched once in the background. */
public class PathUtils {
    public static final AtomicBoolean sInitializationStarted = new AtomicBoolean();
    public static String sDataDirectorySuffix;
    public static String sCacheSubDirectory;
    public static FutureTask<String[]> sDirPathFetchTask;

    /** Creates the data directory for the suffix and returns {data, cache} paths. */
    public static String[] setPrivateDataDirectorySuffixInternal() {
        Context context = ContextUtils.sApplicationContext;
        String data = context.getDir(sDataDirectorySuffix, Context.MODE_PRIVATE).getPath();
        String cache = context.getCacheDir().getPath();
        if (sCacheSubDirectory != null) cache = cache + "/" + sCacheSubDirectory;
        return new String[] {data, cache};
    }
}
