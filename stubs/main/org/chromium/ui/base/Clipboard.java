// Small stand-in for the Chromium ui class of this name, which no registry serves.
package org.chromium.ui.base;

import android.content.ClipboardManager;

/** Counts changes of the system clipboard, which the app reports on resume. */
public class Clipboard implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final Clipboard sInstance = new Clipboard();
    public long mSequenceNumber;

    public static Clipboard getInstance() {
        return sInstance;
    }

    @Override
    public void onPrimaryClipChanged() {
        mSequenceNumber++;
    }
}
