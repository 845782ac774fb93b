/*
 * Handles the billing manager's asynchronous results for a BillingSubscriptionManager. A
 * successful connection triggers a purchase query. checkSubscription either reports deactivation
 * when the list is empty or starts a new round of events through sendNextEvent. SKU details are
 * stored on the manager, handed to the subscription activity and followed by an async purchase
 * query, and purchases are each consumed. A non-OK result in the first three callbacks ends the
 * billing connection.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.ConsumeParams;
import com.fenvoro.googleplaybilling.BaseSubscriptionActivity;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubscriptionCallback implements BillingManager.BillingListener {
    public final BillingSubscriptionManager manager;

    public SubscriptionCallback(BillingSubscriptionManager billingSubscriptionManager) {
        this.manager = billingSubscriptionManager;
    }

    @Override
    public void handleConnectionResult(BillingManager.BillingResult billingResult, long lastConnectedTime) {
        if (!billingResult.isOk()) {
            int responseCode = billingResult.responseCode;
            if (responseCode == 2 || responseCode == 3) {
                Objects.requireNonNull((BillingSubscriptionManager.Listener) BillingSubscriptionManager.listener);
            }
            // On failure the connection is ended, and no retry is made here.
            this.manager.billingManager.endConnection();
            return;
        }
        this.manager.queryPurchases(lastConnectedTime);
    }

    @Override
    public void checkSubscription(BillingManager.BillingResult billingResult, List<BillingManager.SkuPair> list, long lastConnectedTime) {
        BillingSubscriptionManager billingSubscriptionManager = this.manager;
        billingSubscriptionManager.getClass();
        StringBuilder append = new StringBuilder().append("checkSubscription, listSize=");
        Object obj = "(null)";
        if (list != null) {
            obj = Integer.valueOf(list.size());
        }
        append.append(obj).append(" lastConnectedTime=").append(lastConnectedTime).toString();
        if (!billingResult.isOk()) {
            this.manager.billingManager.endConnection();
        } else if (list.size() == 0) {
            // An empty list records the time, reports a DEACTIVATE_CLIENT session variable and
            // applies expiry.
            this.manager.lastDeactivateTime = System.currentTimeMillis();
            BrowserClient.sInstance.reportSessionVariable(LemonUtilities.appContext.getPackageName(), "DEACTIVATE_CLIENT", "DEACTIVATE_CLIENT");
            this.manager.applyExpiry(false, null);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // A new round starts if any of these holds: no log exists yet, at least 30 s have
            // passed since the last event, lastConnectedTime is zero, or it differs from
            // purchaseStartTime. Example: lastEventTime 10,000 and now 25,000 give 15,000 ms, so
            // with a log present and a matching nonzero time the else path runs.
            if (this.manager.eventLog == null || currentTimeMillis - this.manager.lastEventTime >= 30000 || lastConnectedTime == 0 || lastConnectedTime != this.manager.purchaseStartTime) {
                // Resets the round's state before sendNextEvent walks pendingEvents from index 0.
                // purchaseStartTime takes stateChangeTime, so a later call carrying that time
                // counts as the same round.
                this.manager.eventLog = new ArrayList<>();
                this.manager.pendingEvents = list;
                this.manager.eventIndex = 0;
                this.manager.purchaseStartTime = this.manager.stateChangeTime;
                this.manager.lastEventTime = System.currentTimeMillis();
                this.manager.sendNextEvent();
                return;
            }
            BrowserClient browserClient = BrowserClient.sInstance;
            if (browserClient != null) {
                browserClient.orc();
                // Zeroing lastEventTime makes the next call's elapsed time at least 30 s, so the
                // following checkSubscription starts a fresh round.
                this.manager.lastEventTime = 0L;
            }
        }
    }

    @Override
    public void handleSkuDetails(BillingManager.BillingResult billingResult, List<BillingManager.PurchaseDetails> list, long lastConnectedTime) {
        BillingSubscriptionManager billingSubscriptionManager = this.manager;
        billingSubscriptionManager.getClass();
        StringBuilder append = new StringBuilder().append("handleSkuDetails, listSize=");
        Object obj = "(null)";
        if (list != null) {
            obj = Integer.valueOf(list.size());
        }
        append.append(obj).append(" lastConnectedTime=").append(lastConnectedTime).toString();
        if (!billingResult.isOk()) {
            this.manager.billingManager.endConnection();
        } else if (list != null) {
            this.manager.skuDetailsList = list;
            BillingSubscriptionManager.Finishable finishable = this.manager.finishCallback;
            if (finishable != null) {
                // finishCallback must be a BaseSubscriptionActivity, otherwise this cast throws.
                BaseSubscriptionActivity baseSubscriptionActivity = (BaseSubscriptionActivity) finishable;
                baseSubscriptionActivity.subscriptions = list;
                baseSubscriptionActivity.onSubscriptionsLoaded();
            }
            this.manager.queryPurchasesAsync(lastConnectedTime);
        }
    }

    @Override
    public void handlePurchases(BillingManager.BillingResult billingResult, List<BillingManager.PurchaseRecord> list) {
        if (list != null) {
            // Each purchase is consumed asynchronously, and its PurchaseVerifier is given the
            // product id, token, order id and package name.
            for (BillingManager.PurchaseRecord purchase : list) {
                BillingManager billingController = this.manager.billingManager;
                String sku = purchase.productId;
                String purchaseToken = purchase.purchaseToken;
                String orderId = purchase.orderId;
                String packageName = purchase.packageName;
                Objects.requireNonNull(billingController);
                // A record without a token throws here and stops the loop, so later records are
                // not consumed.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams consumeRequest = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                billingController.billingClient.consumeAsync(consumeRequest, new PurchaseVerifier(billingController, sku, purchaseToken, orderId, packageName));
            }
            return;
        }
        boolean alreadyOwned = false;
        // With a null list, code 7 sets alreadyOwned, which leads to a fresh purchase query
        // instead of an error toast.
        if (billingResult.responseCode == 7) {
            alreadyOwned = true;
        }
        if (alreadyOwned) {
            this.manager.queryPurchasesAsync(0L);
        } else if (!billingResult.isUserCanceled()) {
            Context appContext = LemonUtilities.appContext;
            Toast.makeText(appContext, String.format(appContext.getString(R.string.subscription_manager_purchase_failed_text_format), 2, Integer.valueOf(billingResult.responseCode)), Toast.LENGTH_LONG).show();
        }
    }
}
