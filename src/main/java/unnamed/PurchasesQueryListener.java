package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the owned subscriptions to the licence check: each purchase as (sku, purchase token,
 * purchase JSON), so the server can verify the token. A failed query hands on null.
 */
public class PurchasesQueryListener implements PurchasesResponseListener {
    public final BillingManager manager;
    public final String type;
    public final long requestTime;

    public PurchasesQueryListener(BillingManager manager, String type, long requestTime) {
        this.manager = manager;
        this.type = type;
        this.requestTime = requestTime;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        BillingManager.BillingResult billingResult =
                manager.new BillingResult(result.getResponseCode(), result.getDebugMessage());
        List<BillingManager.SkuPair> pairs = null;
        if (billingResult.isOk() && purchases != null) {
            pairs = new ArrayList<>(purchases.size());
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {
                    pairs.add(manager.new SkuPair(sku, purchase.getPurchaseToken(), purchase.getOriginalJson()));
                }
            }
        }
        manager.listener.checkSubscription(billingResult, pairs, requestTime);
    }
}
