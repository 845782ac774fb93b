// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

/** Holds the app's file-provider helper. */
public class ContentUriUtils {
    public static FileProviderUtil sFileProviderUtil;

    /** Implemented by the app to turn its files into content URIs. */
    public interface FileProviderUtil {}

    public static void setFileProviderUtil(FileProviderUtil util) {
        sFileProviderUtil = util;
    }
}
