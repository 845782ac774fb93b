// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The application's and its activities' states; its listeners are ApplicationStatus$1 and $2. */
public class ApplicationStatus {
    public static final Map<Activity, Integer> sActivityInfo = new HashMap<>();
    public static int sCurrentApplicationState;
    public static final ObserverList<WindowFocusChangedListener> sWindowFocusListeners = new ObserverList<>();

    public interface WindowFocusChangedListener {
        void onWindowFocusChanged(Activity activity, boolean hasFocus);
    }
}
