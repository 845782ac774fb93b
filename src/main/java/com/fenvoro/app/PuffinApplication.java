package com.fenvoro.app;

import unnamed.BrowserLifecycleManager;

public class PuffinApplication extends LemonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after LemonApplication.onCreate, so the version file and the status hooks are
        // already in place.
        registerActivityLifecycleCallbacks(new BrowserLifecycleManager(this));
    }
}
