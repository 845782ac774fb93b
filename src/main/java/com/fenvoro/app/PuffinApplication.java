package com.fenvoro.app;

import java.util.Objects;

import unnamed.BillingSubscriptionManager;
import unnamed.BrowserLifecycleManager;
import unnamed.UsageLimitNotifier;

public class PuffinApplication extends LemonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after LemonApplication.onCreate, so the version file and the status hooks are
        // already in place.
        registerActivityLifecycleCallbacks(new BrowserLifecycleManager(this));
        // The subscription manager (web purchases, the licence check once the engine connects)
        // and the listener that the check reports to.
        UsageLimitNotifier.getInstance();
        Objects.requireNonNull(BillingSubscriptionManager.Holder.instance);
    }
}
