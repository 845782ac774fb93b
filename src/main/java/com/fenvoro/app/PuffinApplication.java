package com.fenvoro.app;

import unnamed.ActivityLifecycleTracker;

public class PuffinApplication extends LemonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after LemonApplication.onCreate, so the version file and the status hooks are
        // already in place.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }
}
