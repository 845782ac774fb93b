/*
 * Manages the Play Billing connection and turns library callbacks into this class's own result and
 * record types for a single BillingListener. A caller builds it with a SKU list and a listener,
 * then calls startConnection. That call either answers at once from the cached flags or builds a
 * fresh BillingClient whose setup callback updates connected and connecting and reports the
 * outcome. Purchase updates from the client arrive through the PurchasesUpdatedListener and reach
 * listener.handlePurchases. endConnection clears both flags, so the next startConnection builds a
 * new client.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.fenvoro.lemonade.LemonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingManager {
    /**
     * Stays null until the first startConnection that gets past the flag checks, and is replaced
     * by a new client on each such call.
     */
    public BillingClient billingClient = null;
    /**
     * connected becomes true only when setup reports code 0, and is cleared by a disconnect or
     * endConnection.
     */
    public boolean connected = false;
    /**
     * connecting is true only from the start of a connection attempt until the setup or disconnect
     * callback runs, and it blocks overlapping attempts.
     */
    public boolean connecting = false;


    public List<String> skus;

    public BillingListener listener = null;

    public HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * No connection is opened here; both flags start false until startConnection runs.
     */
    public BillingManager(List<String> skus, BillingListener listener) {
        this.skus = skus;
        this.listener = listener;


        this.connected = false;
    }

    public void endConnection() {
        // Releases the service connection; a closed client is never reused.
        try {
            billingClient.endConnection();
        } catch (Exception e) {
            Log.w("BillingClient", "There was an exception while ending connection: " + e);
        }

        // Clearing both flags means the next startConnection builds a new client instead of
        // reporting a cached success.
        this.connecting = false;
        this.connected = false;
    }

    /**
     * The timeout is not used to wait for anything; it is passed through unchanged as the
     * listener's lastConnectedTime argument.
     */
    public void startConnection(long timeout) {
        // A call made while setup is still in flight returns with no callback, so the caller hears
        // only the pending attempt's result.
        if (connecting) {
            return;
        }

        if (connected) {
            // When already connected, a synthetic success (code 0, empty message) is reported at
            // once and no new client is built.
            BillingResult br = new BillingResult(0, "");


            listener.handleConnectionResult(br, timeout);
            return;
        }

        // The flag is set before the client exists, so a reentrant call during setup hits the
        // guard above.
        this.connecting = true;

        PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(com.android.billingclient.api.BillingResult result, List<Purchase> list) {
                // The library result is copied into the inner BillingResult so the listener never
                // sees library types.
                BillingResult br = new BillingResult(result.getResponseCode(), result.getDebugMessage());
                if (br.isOk()) {
                    ArrayList<PurchaseRecord> records = new ArrayList<>(list.size());
                    // Each purchase becomes one record from only its first SKU; a purchase of SKUs
                    // [a, b] is recorded as a.
                    for (Purchase purchase : list) {
                        // A pending purchase (state 2) stays 2; any other state maps to 1.
                        records.add(new PurchaseRecord(
                                purchase.getSkus().get(0),
                                purchase.getOrderId(),
                                purchase.getPurchaseToken(),
                                purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ? 2 : 1,
                                purchase.getOriginalJson()
                        ));
                    }
                    listener.handlePurchases(br, records);
                } else {
                    // Any non-OK code, including user cancel (1), reaches the listener with a null
                    // list instead of records.
                    listener.handlePurchases(br, null);
                }
            }
        };


        // The client is bound to the shared application context; without one, the call throws
        // before any client is built.
        Context context = LemonUtilities.appContext;

        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client is built with pending purchases enabled, so PENDING purchases can reach the
        // update listener above.
        this.billingClient = BillingClient.newBuilder(context).setListener(purchasesListener)
                .enablePendingPurchases().build();

        // Without the Play Store's billing service the result is "billing unavailable" (code 3).
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                // Every result clears connecting. connected becomes true only for code 0.
                connecting = false;

                // The setup result is wrapped in the same way as purchase results before the flags
                // are updated.
                BillingResult br = new BillingResult(billingResult.getResponseCode(), billingResult.getDebugMessage());

                connected = br.isOk();


                listener.handleConnectionResult(br, timeout);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only resets the flags and does not call the listener; the next
                // startConnection then builds a new client.
                connecting = false;
                connected = false;
            }
        });
    }

    /**
     * Within this class, only handleConnectionResult and handlePurchases are called.
     */
    public interface BillingListener {
        void handleConnectionResult(BillingResult billingResult, long lastConnectedTime);

        void checkSubscription(BillingResult billingResult, List<SkuPair> purchases, long lastConnectedTime);

        void handleSkuDetails(BillingResult billingResult, List<PurchaseDetails> details, long lastConnectedTime);

        void handlePurchases(BillingResult billingResult, List<PurchaseRecord> purchases);
    }

    public class PurchaseRecord {
        public String productId; // sku
        public String orderId;
        public String purchaseToken;
        public String packageName;

        public PurchaseRecord(String productId, String orderId, String purchaseToken, int purchaseState, String packageName) {
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseToken = purchaseToken;
            this.packageName = packageName;
        }
    }

    public class PurchaseDetails {
        public String sku;
        public String title;
        public String description;
        public String price;
        public String currencyCode;
        /**
         * Price in millionths of the currency unit, e.g. 1990000 for 1.99.
         */
        public long priceAmountMicros;

        /**
         * The argument order puts price before description, unlike the field order, so callers
         * must pass price third.
         */
        public PurchaseDetails(String sku, String title, String price, String description, long priceAmountMicros, String currencyCode) {
            this.sku = sku;
            this.title = title;
            this.description = description;
            this.price = price;
            this.currencyCode = currencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }
    }

    public class BillingResult {
        public int responseCode;
        public String debugMessage;

        public BillingResult(int responseCode, String debugMessage) {

            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
        }

        /**
         * Code 0 matches the billing library's OK response code.
         */
        public boolean isOk() {
            return responseCode == 0;
        }

        /**
         * Code 1 matches the billing library's USER_CANCELED response code.
         */
        public boolean isUserCanceled() {
            return responseCode == 1;
        }
    }

    /**
     * Only sku and type are kept from the constructor arguments.
     */
    public class SkuPair {
        public String sku;
        public String type;

        public SkuPair(String sku, String type, String details) {

            this.sku = sku;
            this.type = type;
        }
    }

}
