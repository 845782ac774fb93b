package com.fenvoro.googleplaybilling;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;
import java.util.Objects;

import unnamed.BillingManager;
import unnamed.BillingSubscriptionManager;

/**
 * {@link BaseSubscriptionActivity} is a base activity that needs users to complete the Google Play In-App
 * Billing process for a subscription. It provides default billing operations.
 * Activities that need to do specific purchase processes can extend this class and override methods,
 * such as {@link #onSubscriptionsLoaded()} etc.
 */
public class BaseSubscriptionActivity extends Activity implements BillingSubscriptionManager.Finishable {
    public List<BillingManager.PurchaseDetails> subscriptions = null;

    /**
     * Removes everything from the first "(" through the last ")" and trims the rest, so "A (x) B
     * (y)" becomes "A". A title lacking either bracket comes back unchanged.
     */
    public static String removeParenthetical(String skuTitle) {
        int startingIndex = skuTitle.indexOf("(");
        int endingIndex = skuTitle.lastIndexOf(")");
        if (startingIndex == -1 || endingIndex == -1)
            return skuTitle;
        String subString = skuTitle.substring(startingIndex, endingIndex + 1);
        return skuTitle.replace(subString, "").trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUp();
        // subscriptions is still null here unless setUp() or another caller assigned it, so this
        // call fires only when a list was supplied before the activity registers.
        if (subscriptions != null) onSubscriptionsLoaded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        tearDown();
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    /**
     * Back presses are ignored.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        BillingSubscriptionManager b = BillingSubscriptionManager.Holder.instance;
        Objects.requireNonNull(b);
        String message = "unregisterSubscriptionActivity, activity=" + this + ", finishCallback="
                + b.finishCallback;
        // Clear the slot only if this activity still holds it, so that a newer activity which
        // registered since stays registered.
        if (b.finishCallback == this) {
            b.finishCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BillingSubscriptionManager b = BillingSubscriptionManager.Holder.instance;
        Objects.requireNonNull(b);
        String message = "registerSubscriptionActivity, activity=" + this + ", finishCallback="
                + b.finishCallback;
        BillingSubscriptionManager.Finishable current = b.finishCallback;
        if (current != this) {
            // only one subscription activity may be registered at a time
            if (current != null) {
                current.finish();
            }
            b.finishCallback = this;
            // An SKU list the manager has already loaded is delivered at once. Otherwise
            // subscriptions keeps its current value.
            List<BillingManager.PurchaseDetails> list = b.skuDetailsList;
            if (list != null) {
                subscriptions = list;
                onSubscriptionsLoaded();
            }
            // Push the current purchase state to the activity that has just registered.
            b.updatePurchaseActivity(b.purchaseState);
        }
    }

    public void onSubscriptionsLoaded() {}
}
