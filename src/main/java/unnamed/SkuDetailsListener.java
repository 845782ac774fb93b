package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a sku details result into PurchaseDetails and hands them to the listener with the request
 * id.
 */
public class SkuDetailsListener implements SkuDetailsCallback {

    public final BillingController owner;
    public final long requestId;

    public SkuDetailsListener(final BillingController owner, long requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onSkuDetails(PurchaseData result, List<SkuDetails> list) {
        BillingController controller = owner;
        long requestId = this.requestId;
        BillingController.ResponseStatus bilingResult = controller.new ResponseStatus(result.code, result.message);
        // On failure the listener gets a null list and the cached map is left as it was.
        if (!bilingResult.isOk()) {
            ((BillingEventHandler) controller.listener).handleSkuDetails(bilingResult, null, requestId);
            return;
        }
        list.size();
        // The map is rebuilt from this result alone, so entries from earlier queries are dropped.
        controller.skuDetailsMap.clear();
        ArrayList<BillingController.PurchaseDetails> arrayList = new ArrayList<>(list.size());
        Iterator<SkuDetails> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SkuDetails details = it.next();
            details.a();
            // Keyed by a(); a repeated key keeps the last entry.
            controller.skuDetailsMap.put(details.a(), details);
            // Price is in micros: 1990000 means 1.99 in price_currency_code.
            BillingController.PurchaseDetails purchaseDetails = controller.new PurchaseDetails(details.a(), details.b.optString("title"), details.b.optString("price"), details.b.optString("description"), details.b.optLong("price_amount_micros"), details.b.optString("price_currency_code"));
            arrayList.add(purchaseDetails);
        }
        ((BillingEventHandler) controller.listener).handleSkuDetails(bilingResult, arrayList, requestId);
    }
}
