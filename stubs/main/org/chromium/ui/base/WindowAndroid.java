// Small stand-in for the Chromium ui class of this name, which no registry serves.
package org.chromium.ui.base;

import android.content.Context;

/** The window a native view draws into. */
public class WindowAndroid {
    public final Context mContext;

    public WindowAndroid(Context context) {
        mContext = context;
    }
}
