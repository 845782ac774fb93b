// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import android.app.Activity;

/** ApplicationStatus's own window-focus listener; nothing here tracks focus. */
public class ApplicationStatus$1 implements ApplicationStatus.WindowFocusChangedListener {
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}
}
