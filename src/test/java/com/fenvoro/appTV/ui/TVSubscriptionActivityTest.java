package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.BillingManager;
import unnamed.BillingSubscriptionManager;

/** The subscription screen on the app's manager, with the real billing client and no store app. */
@RunWith(RobolectricTestRunner.class)
public class TVSubscriptionActivityTest {
    /** The first activity starts the engine, whose lifecycle manager binds the download service. */
    @Before
    public void hostAnswersTheServiceBinding() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
    }

    @Test
    public void showsThePlansTheManagerLoaded() {
        BillingSubscriptionManager manager = BillingSubscriptionManager.Holder.instance;
        BillingManager billing = manager.billingManager;
        manager.skuDetailsList = Arrays.asList(
                billing.new PurchaseDetails(BillingSubscriptionManager.yearlySkuId(), "Pro yearly (TV Browser)", "$19.99", "", 19990000, "USD"),
                billing.new PurchaseDetails(BillingSubscriptionManager.monthlySkuId(), "Pro monthly (TV Browser)", "$1.99", "", 1990000, "USD"));
        try {
            TVSubscriptionActivity activity = Robolectric.buildActivity(TVSubscriptionActivity.class).setup().get();
            assertEquals("Pro monthly  $1.99", activity.monthlyButton.getText().toString());
            assertEquals("Pro yearly  $19.99", activity.yearlyButton.getText().toString());
        } finally {
            manager.skuDetailsList = null;
        }
    }

    @Test
    public void subscribeWithoutTheStoreAppReconnectsAndStaysUnpaid() {
        TVSubscriptionActivity activity = Robolectric.buildActivity(TVSubscriptionActivity.class).setup().get();
        BillingSubscriptionManager manager = BillingSubscriptionManager.Holder.instance;
        assertSame(activity, manager.finishCallback);

        activity.yearlyButton.setChecked(true);
        activity.findViewById(R.id.tv_subscription_subscribe).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.subscription_manager_toast_unable_to_connect_text),
                ShadowToast.getTextOfLatestToast());
        // The reconnect found no billing service: the connection ended, nothing was bought.
        assertNotNull(manager.billingManager.billingClient);
        assertFalse(manager.billingManager.connected);
        assertFalse(manager.billingManager.connecting);
        assertFalse(manager.purchaseState);

        activity.findViewById(R.id.tv_subscription_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
