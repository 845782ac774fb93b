package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenvoro.app.BrowserScreen;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.IapServer;
import standin.ShadowBrowserClient;

/**
 * The licence check and the purchases, against a store that the test sets in place of the billing
 * client (the only place a subscription can be owned), and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingSubscriptionManagerTest {
    static final String MONTHLY = "lemon_tv_sub_pro_monthly";
    static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"" + MONTHLY
            + "\",\"purchaseState\":0,\"purchaseToken\":\"token-1\"}";

    /** A store that sells the two plans and owns what the test puts in owned. */
    static class TestStore extends BillingClient {
        final List<Purchase> owned = new ArrayList<>();
        final List<String> consumed = new ArrayList<>();
        int launches;
        int purchaseQueries;
        final BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> plans = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    plans.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"title\":\"Pro (TV Browser)\","
                            + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            listener.onSkuDetailsResponse(ok, plans);
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
            purchaseQueries++;
            listener.onQueryPurchasesResponse(ok, owned);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            consumed.add(params.getPurchaseToken());
            listener.onConsumeResponse(ok, params.getPurchaseToken());
        }

        @Override public int getConnectionState() { return 2; }
        @Override public boolean isReady() { return true; }
        @Override public BillingResult isFeatureSupported(String feature) { return ok; }
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            launches++;
            return ok;
        }

        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
        @Override public void startConnection(BillingClientStateListener listener) { }
    }

    /**
     * Makes the manager as Holder does (Holder's own one outlives a test in this JVM, where a device
     * starts a fresh process), hands it the test's store if any, then starts the engine, whose
     * connection starts the licence check.
     */
    static BillingSubscriptionManager start(TestStore store) {
        BrowserScreen.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        BillingSubscriptionManager manager = new BillingSubscriptionManager();
        if (store != null) {
            manager.billingManager.billingClient = store;
            manager.billingManager.connected = true;
        }
        Robolectric.buildActivity(Activity.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return manager;
    }

    static void assertLastReported(String action, String value) {
        List<String[]> reported = ShadowBrowserClient.reported;
        assertArrayEquals(new String[] {RuntimeEnvironment.getApplication().getPackageName(), action, value},
                reported.get(reported.size() - 1));
    }

    static void engineAnswers(int res, long time) {
        ReflectionHelpers.callInstanceMethod(BrowserClient.sInstance, "onNotifyIAPSubscriptionVerificationResult",
                ClassParameter.from(int.class, res), ClassParameter.from(long.class, time));
    }

    @Test
    public void noSubscriptionDeactivatesTheClient() {
        BillingSubscriptionManager manager = start(new TestStore());
        assertLastReported("DEACTIVATE_CLIENT", "DEACTIVATE_CLIENT");
        assertFalse(manager.purchaseState);
    }

    @Test
    public void ownedSubscriptionIsVerifiedByTheEngine() throws Exception {
        TestStore store = new TestStore();
        store.owned.add(new Purchase(PURCHASE, "signature"));
        BillingSubscriptionManager manager = start(store);
        assertLastReported(MONTHLY, "token-1");
        engineAnswers(0, 1900000000000L);
        assertTrue(manager.purchaseState);

        // A refusal on the next check deactivates the client again.
        manager.lastDeactivateTime = 0;
        manager.onConnectionStateChanged(1);
        manager.onConnectionStateChanged(2);
        assertLastReported(MONTHLY, "token-1");
        engineAnswers(1, 0);
        assertLastReported("DEACTIVATE_CLIENT", "DEACTIVATE_CLIENT");
        assertFalse(manager.purchaseState);
    }

    @Test
    public void repeatedCheckWhileVerifyingAsksTheEngineToReconnect() throws Exception {
        TestStore store = new TestStore();
        store.owned.add(new Purchase(PURCHASE, "signature"));
        BillingSubscriptionManager manager = start(store);
        int reported = ShadowBrowserClient.reported.size();
        // The same connection checks again within 30 s, before the engine answered.
        manager.billingManager.startConnection(manager.stateChangeTime);
        assertEquals(1, ShadowBrowserClient.reconnects);
        assertEquals(reported, ShadowBrowserClient.reported.size());
    }

    @Test
    public void pageGetsThePlans() throws Exception {
        BillingSubscriptionManager manager = start(new TestStore());
        JSONObject info = new JSONObject(manager.scriptHandler.handleWebMessage("GetSubscriptionInfo,"));
        assertTrue(info.getBoolean("success"));
        JSONObject monthly = info.getJSONArray("skuInfo").getJSONObject(0);
        assertEquals(MONTHLY, monthly.getString("sku"));
        assertEquals("Pro (TV Browser)", monthly.getString("title"));
        assertEquals("$1.99", monthly.getString("price"));
        assertEquals(1990000, monthly.getLong("priceAmountMicros"));
        assertEquals("USD", monthly.getString("currencyCode"));
    }

    @Test
    public void completedPurchaseIsConsumedAndReported() throws Exception {
        IapServer server = IapServer.start(0, 30000);
        RuntimeEnvironment.getApplication().getSharedPreferences("gpiap", 0).edit().putString("base_url", server.baseUrl()).commit();
        TestStore store = new TestStore();
        BillingSubscriptionManager manager = start(store);
        BillingManager billing = manager.billingManager;
        billing.listener.handlePurchases(billing.new BillingResult(0, ""),
                Collections.singletonList(billing.new PurchaseRecord(MONTHLY, "GPA.1", "token-1", 1, PURCHASE)));
        assertEquals(Collections.singletonList("token-1"), store.consumed);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.subscription_manager_toast_purchase_succeeded_text),
                ShadowToast.getTextOfLatestToast());
        BrowserScreen.idleUntil(() -> !server.requests.isEmpty());
        server.stop();
        JSONObject report = new JSONObject(server.requests.get(0)[2]);
        assertEquals("POST", server.requests.get(0)[0]);
        assertEquals(PURCHASE, report.getString("originalJson"));
        assertEquals("token-1", report.getString("token"));
        assertEquals(BrowserClient.sInstance.gpi(), report.getString("puffinId"));
        // The server refuses and the store owns nothing: the check that follows leaves it unpaid.
        assertLastReported("DEACTIVATE_CLIENT", "DEACTIVATE_CLIENT");
        assertFalse(manager.purchaseState);
    }

    @Test
    public void purchaseLaunchesTheStoreFlowForAPlanOnly() {
        TestStore store = new TestStore();
        BillingSubscriptionManager manager = start(store);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        manager.launchPurchase(BillingSubscriptionManager.yearlySkuId(), activity);
        assertEquals(1, store.launches);
        manager.launchPurchase("another_sku", activity);
        assertEquals(1, store.launches);
        assertEquals("Purchase failed (1, -1).", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPurchaseUpdates() {
        TestStore store = new TestStore();
        BillingSubscriptionManager manager = start(store);
        BillingManager billing = manager.billingManager;
        int queries = store.purchaseQueries;
        // Already owned: the purchases are queried again.
        billing.listener.handlePurchases(billing.new BillingResult(7, ""), null);
        assertEquals(queries + 1, store.purchaseQueries);
        // Cancelled by the user: nothing to say. Any other code: a toast with stage 2.
        billing.listener.handlePurchases(billing.new BillingResult(1, ""), null);
        assertEquals(0, ShadowToast.shownToastCount());
        billing.listener.handlePurchases(billing.new BillingResult(6, ""), null);
        assertEquals("Purchase failed (2, 6).", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheStoreAppBillingIsUnavailableAndUnpaid() {
        BillingSubscriptionManager manager = start(null);
        assertNotNull(manager.billingManager.billingClient);
        assertFalse(manager.billingManager.connected);
        assertFalse(manager.billingManager.connecting);
        assertTrue(ShadowBrowserClient.reported.isEmpty());
        assertFalse(manager.purchaseState);
    }
}
