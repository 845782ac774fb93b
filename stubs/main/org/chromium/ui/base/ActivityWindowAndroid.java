// Small stand-in for the Chromium ui class of this name, which no registry serves.
package org.chromium.ui.base;

import android.content.Context;

/** The window of an activity. */
public class ActivityWindowAndroid extends WindowAndroid {
    public final boolean mListenToActivityState;

    public ActivityWindowAndroid(Context context, boolean listenToActivityState) {
        super(context);
        mListenToActivityState = listenToActivityState;
    }
}
