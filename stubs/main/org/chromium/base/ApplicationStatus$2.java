// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Records each activity's state (1 created ... 6 destroyed) in ApplicationStatus.sActivityInfo. */
public class ApplicationStatus$2 implements Application.ActivityLifecycleCallbacks {
    private static void set(Activity activity, int state) {
        synchronized (ApplicationStatus.sActivityInfo) {
            if (state == 6) {
                ApplicationStatus.sActivityInfo.remove(activity);
            } else {
                ApplicationStatus.sActivityInfo.put(activity, state);
            }
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { set(activity, 1); }
    @Override public void onActivityStarted(Activity activity) { set(activity, 2); }
    @Override public void onActivityResumed(Activity activity) { set(activity, 3); }
    @Override public void onActivityPaused(Activity activity) { set(activity, 4); }
    @Override public void onActivityStopped(Activity activity) { set(activity, 5); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) { set(activity, 6); }
}
