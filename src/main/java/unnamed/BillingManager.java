package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenvoro.lemonade.LemonUtilities;
import com.google.android.gms.internal.play_billing.zza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Tracks one billing client with the connecting and connected flags. startConnection builds a new
 * client whenever it is neither connecting nor connected, so a client closed by endConnection is
 * never reused.
 */
public class BillingManager {
    public fd billingClient = null;
    public boolean connected = false;
    public boolean connecting = false;


    public List<String> skus;

    public BillingListener listener = null;

    public HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public BillingManager(List<String> skus, BillingListener listener) {
        this.skus = skus;
        this.listener = listener;


        this.connected = false;
    }

    /**
     * Requires billingClient to have been created by startConnection; with it still null, the
     * finally block throws.
     */
    public void endConnection() {
        // Releases the receiver, the service connection and the executor; the client is closed afterwards
        gd billingClientImpl = (gd) billingClient;
        try {
            billingClientImpl.d.a();
            ud serviceConnection = billingClientImpl.g;
            if (serviceConnection != null) {
                // Both fields are changed under the lock on serviceConnection.a, so code that
                // synchronizes on the same object sees them change together.
                synchronized (serviceConnection.a) {
                    serviceConnection.c = null;
                    serviceConnection.b = true;
                }
            }
            // Unbinding needs both g and f to be set. g is nulled afterwards, so a second call
            // skips unbindService.
            if (billingClientImpl.g != null && billingClientImpl.f != null) {
                zza.zza("BillingClient", "Unbinding from service.");
                billingClientImpl.e.unbindService(billingClientImpl.g);
                billingClientImpl.g = null;
            }
            // f is cleared even when no unbind took place. The executor is nulled after
            // shutdownNow so a repeated call leaves it alone.
            billingClientImpl.f = null;
            ExecutorService executor = billingClientImpl.r;
            if (executor != null) {
                executor.shutdownNow();
                billingClientImpl.r = null;
            }
        } catch (Exception e) {
            zza.zzb("BillingClient", "There was an exception while ending connection: " + e);
        } finally {
            // Runs even after a logged exception. State 3 is the value startConnection rejects
            // with the "already closed" message.
            billingClientImpl.a = 3;
        }

        // Both flags are cleared even if closing failed, so the next startConnection builds a
        // fresh client.
        this.connecting = false;
        this.connected = false;
    }

    /**
     * Returns silently while a connection is in progress. When already connected, the listener
     * gets code 0 with an empty message at once. timeout is only passed through to
     * handleConnectionResult.
     */
    public void startConnection(long timeout) {
        if (connecting) {
            return;
        }

        if (connected) {
            BillingResult br = new BillingResult(0, "");


            ((BillingCallback) listener).handleConnectionResult(br, timeout);
            return;
        }

        // Set before the client is built, so any call made meanwhile returns early.
        this.connecting = true;

        md myMD = new md() {
            @Override
            public void a(jd purchases, List<Purchase> list) {
                BillingResult br = new BillingResult(purchases.a, purchases.b);
                // On any non-zero code the listener receives null rather than an empty list.
                if (br.isOk()) {
                    ArrayList<PurchaseRecord> records = new ArrayList<>(list.size());
                    for (Purchase purchase : list) {
                        // The token falls back from "token" to "purchaseToken". A purchaseState of
                        // 4 maps to 2; any other value, including a missing one read as 1, maps to
                        // 1.
                        records.add(new PurchaseRecord(
                                purchase.c.optString("productId"),
                                purchase.c.optString("orderId"),
                                purchase.c.optString("token", purchase.c.optString("purchaseToken")),
                                purchase.c.optInt("purchaseState", 1) == 4 ? 2 : 1,
                                purchase.a
                        ));
                    }
                    ((BillingCallback) listener).handlePurchases(br, records);
                } else {
                    ((BillingCallback) listener).handlePurchases(br, null);
                }
            }
        };


        Context context = LemonUtilities.appContext;

        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = new gd(null, context, myMD);

        hd myBillingClientStateListener = new hd() {
            @Override
            public void d(jd billingResult) {
                // Every result, including the early exits below, clears connecting. connected
                // becomes true only for code 0.
                connecting = false;

                BillingResult br = new BillingResult(billingResult.a, billingResult.b);

                connected = br.isOk();


                ((BillingCallback) listener).handleConnectionResult(br, timeout);
            }

            // Clears both flags without notifying the listener.
            @Override
            public void f() {
                connecting = false;
                connected = false;
            }
        };


        gd billingClientImpl = (gd) billingClient;


        // Each early exit reports a fixed result through the listener above. Per the log messages,
        // state 1 means connecting and state 3 means closed.
        if (billingClientImpl.b()) {
            com.google.android.gms.internal.play_billing.zza.zza("BillingClient", "Service connection is valid. No need to re-initialize.");
            myBillingClientStateListener.d(wd.l);
            return;
        }
        if (billingClientImpl.a == 1) {
            com.google.android.gms.internal.play_billing.zza.zzb("BillingClient", "Client is already in the process of connecting to billing service.");
            myBillingClientStateListener.d(wd.d);
            return;
        }
        if (billingClientImpl.a == 3) {
            com.google.android.gms.internal.play_billing.zza.zzb("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            myBillingClientStateListener.d(wd.m);
            return;
        }
        // State 1 is set before binding and reset to 0 at the end if no bind succeeds, so a later
        // attempt can retry.
        billingClientImpl.a = 1;
        ae broadcastManager = billingClientImpl.d;
        zd receiver = broadcastManager.b;
        Context receiverContext = broadcastManager.a;

        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // receiver.b guards against registering the receiver twice.
        if (!receiver.b) {
            receiverContext.registerReceiver(receiver.c.b, intentFilter);
            receiver.b = true;
        }
        com.google.android.gms.internal.play_billing.zza.zza("BillingClient", "Starting in-app billing setup.");
        billingClientImpl.g = new ud(billingClientImpl, myBillingClientStateListener);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Only the first resolved service is tried, and only if its package is com.android.vending
        // and it has a class name.
        List<ResolveInfo> queryIntentServices = billingClientImpl.e.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
            ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
            if (serviceInfo != null) {
                String str = serviceInfo.packageName;
                String str2 = serviceInfo.name;
                if ("com.android.vending".equals(str) && str2 != null) {
                    Intent intent2 = new Intent(intent);
                    intent2.setComponent(new ComponentName(str, str2));
                    intent2.putExtra("playBillingLibraryVersion", billingClientImpl.b);
                    // A successful bind returns without calling the listener; connecting stays
                    // true until a callback clears it.
                    if (billingClientImpl.e.bindService(intent2, billingClientImpl.g, 1)) {
                        com.google.android.gms.internal.play_billing.zza.zza("BillingClient", "Service was bonded successfully.");
                        return;
                    }
                    com.google.android.gms.internal.play_billing.zza.zzb("BillingClient", "Connection to Billing service is blocked.");
                } else {
                    com.google.android.gms.internal.play_billing.zza.zzb("BillingClient", "The device doesn't have valid Play Store.");
                }
            }
        }
        // Every failed path ends here: no service found, wrong package, missing name, or a refused
        // bind.
        billingClientImpl.a = 0;
        com.google.android.gms.internal.play_billing.zza.zza("BillingClient", "Billing service unavailable on device.");
        myBillingClientStateListener.d(wd.c);


    }

    public interface BillingListener {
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
        public String title;
        public String description;
        public String price;
        public String priceCurrencyCode;
        public long priceAmountMicros;
        public String type;

        public PurchaseDetails(String title, String description, String price, String priceCurrencyCode, long priceAmountMicros, String type) {
            this.title = title;
            this.description = description;
            this.price = price;
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmountMicros = priceAmountMicros;
            this.type = type;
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
         * Code 0 means OK and code 1 means user canceled; every other code is neither.
         */
        public boolean isOk() {
            return responseCode == 0;
        }

        public boolean isUserCanceled() {
            return responseCode == 1;
        }
    }

    public class SkuPair {
        public String sku;
        public String type;

        public SkuPair(String sku, String type, String details) {

            this.sku = sku;
            this.type = type;
        }
    }

}
