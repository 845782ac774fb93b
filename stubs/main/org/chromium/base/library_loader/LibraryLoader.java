// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base.library_loader;

import android.content.pm.ApplicationInfo;

/** Records that the native libraries (loaded by the app itself) are loaded and initialized, once. */
public class LibraryLoader {
    public static final LibraryLoader sInstance = new LibraryLoader();
    public final Object mLock = new Object();
    public boolean mLoaded;
    public boolean mInitialized;

    public void loadAlreadyLocked(ApplicationInfo appInfo, boolean inZygote) throws ProcessInitException {
        if (appInfo == null) throw new ProcessInitException("no application info");
        mLoaded = true;
    }

    public void initializeAlreadyLocked(int processType) throws ProcessInitException {
        if (!mLoaded) throw new ProcessInitException("libraries not loaded");
        mInitialized = true;
    }
}
