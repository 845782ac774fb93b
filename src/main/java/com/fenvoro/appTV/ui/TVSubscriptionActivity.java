package com.fenvoro.appTV.ui;

import android.widget.RadioButton;

import com.fenvoro.googleplaybilling.BaseSubscriptionActivity;
import com.fenvoro.puffinTV.CloudApps.R;

import unnamed.BillingManager;
import unnamed.BillingSubscriptionManager;
import unnamed.FinishClickListener;
import unnamed.SubscriptionClickListener;

/**
 * The subscription screen: a monthly and a yearly plan to choose from, subscribe and close. The
 * plans show the store's titles and prices once the manager has loaded them.
 */
public class TVSubscriptionActivity extends BaseSubscriptionActivity {
    public RadioButton monthlyButton;
    public RadioButton yearlyButton;

    @Override
    public void setUp() {
        setContentView(R.layout.tv_subscription);
        monthlyButton = findViewById(R.id.tv_subscription_monthly);
        yearlyButton = findViewById(R.id.tv_subscription_yearly);
        findViewById(R.id.tv_subscription_subscribe).setOnClickListener(new SubscriptionClickListener(this));
        findViewById(R.id.tv_subscription_close).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onSubscriptionsLoaded() {
        for (BillingManager.PurchaseDetails plan : subscriptions) {
            String text = removeParenthetical(plan.title) + "  " + plan.price;
            if (BillingSubscriptionManager.monthlySkuId().equals(plan.sku)) {
                monthlyButton.setText(text);
            } else if (BillingSubscriptionManager.yearlySkuId().equals(plan.sku)) {
                yearlyButton.setText(text);
            }
        }
    }
}
