/*
 * Converts a billing-library SKU-details response into BillingManager's own result and
 * PurchaseDetails types, then hands them to the manager's listener along with the request id
 * captured at construction. A failed result is passed on with a null list. A successful one
 * replaces the manager's skuDetailsMap and builds a matching list.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkuDetailsListener implements SkuDetailsResponseListener {

    public final BillingManager owner;
    public final long requestId;

    public SkuDetailsListener(final BillingManager owner, long requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        BillingManager controller = owner;
        long requestId = this.requestId;
        BillingManager.BillingResult bilingResult = controller.new BillingResult(result.getResponseCode(), result.getDebugMessage());
        // On failure, the map keeps its previous contents.
        if (!bilingResult.isOk()) {
            controller.listener.handleSkuDetails(bilingResult, null, requestId);
            return;
        }
        list.size();
        // The map is cleared before refilling, so SKUs missing from this response no longer
        // resolve; a duplicate SKU keeps only its last entry in the map but appears twice in the
        // list.
        controller.skuDetailsMap.clear();
        ArrayList<BillingManager.PurchaseDetails> arrayList = new ArrayList<>(list.size());
        Iterator<SkuDetails> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SkuDetails details = it.next();
            details.getSku();
            controller.skuDetailsMap.put(details.getSku(), details);
            BillingManager.PurchaseDetails purchaseDetails = controller.new PurchaseDetails(details.getSku(), details.getTitle(), details.getPrice(), details.getDescription(), details.getPriceAmountMicros(), details.getPriceCurrencyCode());
            arrayList.add(purchaseDetails);
        }
        controller.listener.handleSkuDetails(bilingResult, arrayList, requestId);
    }
}
