/*
 * Keeps one shared subscription manager that checks the licence through the billing library and
 * serves purchase requests from web pages. The constructor counts launches in private preferences,
 * creates the billing manager for the monthly and yearly SKUs, and registers with the browser
 * client for connection, configuration and web-message callbacks, retrying until the client
 * exists. A change to connection state 2 starts a billing connection once the check interval has
 * passed since the last batch ended. Verification results then arrive as events: each one is
 * logged and the next pending item is reported, and once the index passes the end the outcome is
 * applied and the batch state is cleared. Web messages can start a purchase by plan index or ask
 * for the loaded SKU details as JSON.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.chromium.base.Promise;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import androidx.core.util.Pair;

/**
 * Manages subscription updates and purchases.
 */
public class BillingSubscriptionManager implements BrowserClient.ConnectionListener {

    /**
     * Holder idiom: the JVM initialises the nested class once, under its own lock, on the first
     * access to Holder.instance, so the manager is built then and not before.
     */
    public static class Holder {
        public static final BillingSubscriptionManager instance = new BillingSubscriptionManager();
    }

    public static Listener listener;

    public BillingManager billingManager;
    public List<String> skuList = null;
    /**
     * While null, queryPurchases fetches SKU details instead of purchases, and GetSubscriptionInfo
     * answers with failure.
     */
    public List<BillingManager.PurchaseDetails> skuDetailsList = null;
    public Finishable finishCallback = null;
    public Activity activity = null;
    public SharedPreferences prefs = null;
    /**
     * Verification results of the current batch as (state, timestamp) pairs; while this or
     * pendingEvents is null, onEvent ignores events.
     */
    public List<Pair<Integer, Long>> eventLog = null;
    public List<BillingManager.SkuPair> pendingEvents = null;
    /**
     * Position in pendingEvents of the item last reported; it is -1 between batches, so the first
     * event moves it to 0.
     */
    public int eventIndex = -1;
    public long lastEventTime = 0;
    public BrowserClient.WebMessageHandler scriptHandler = null;
    public Handler handler = new Handler();
    /**
     * Starts at -1, so the first reported state is handled unless it is also -1, instead of being
     * skipped as unchanged.
     */
    public int connectionState = -1;
    public long stateChangeTime = 0;
    public long purchaseStartTime = 0;
    /**
     * Set when a verification batch ends and used by onConnectionStateChanged as the start of the
     * check interval; because it starts at 0, the first connection passes that test.
     */
    public long lastDeactivateTime = 0;
    /**
     * Default 300000 ms (five minutes); loadCheckInterval replaces it from the client's
     * configuration.
     */
    public long checkIntervalMs = 5 * 60 * 1000;
    /** The last licence outcome: true while a verified subscription is in force. */
    public boolean purchaseState = false;

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionError(int errorCode) {

    }

    public interface Listener {

    }

    public interface Finishable {
        void finish();
    }

    /**
     * The register calls may only schedule retries while the browser client is not yet up, so
     * their observers can be added after the constructor returns.
     */
    public BillingSubscriptionManager() {
        skuList = new ArrayList<>();
        skuList.add(monthlySkuId());
        skuList.add(yearlySkuId());
        registerProgressObserver();
        registerClientObserver();
        billingManager = new BillingManager(skuList, new SubscriptionCallback(this));
        prefs = LemonUtilities.appContext.getSharedPreferences("GPSM", Context.MODE_PRIVATE);
        // The launch counter stops at Integer.MAX_VALUE instead of wrapping to a negative number.
        int num = prefs.getInt("launch_count", 0);
        if (num != Integer.MAX_VALUE) {
            prefs.edit().putInt("launch_count", ++num).apply();
        }
        // A stored 0 means no value yet, so the first-launch time is written once and kept on
        // later launches.
        long firstLaunchTimestamp = prefs.getLong("first_launch_timestamp", 0);
        if (firstLaunchTimestamp == 0) {
            prefs.edit().putLong("first_launch_timestamp", new Date().getTime()).apply();
        }
        EventBus.getInstance(LemonUtilities.appContext).register(this);

        scriptHandler = new BrowserClient.WebMessageHandler() {
            @Override
            public String handleWebMessage(String message) {
                // Message form is "StartPurchaseSubscription,<index>": index 0 buys the monthly
                // SKU and 1 the yearly one; any other number, an index parseInt cannot read, or no
                // active page gives a failure reply.
                if (message.startsWith("StartPurchaseSubscription,")) {
                    String[] parts = message.split(",");
                    String index = parts[1];
                    boolean success = true;
                    String reason = "";
                    try {
                        String skuId = "";
                        switch (Integer.parseInt(index)) {
                            case 0:
                                skuId = monthlySkuId();
                                break;

                            case 1:
                                skuId = yearlySkuId();
                                break;

                            default:
                                success = false;
                                reason = "invalid item index";
                                break;
                        }

                        if (success) {
                            if (PuffinPage.activePage != null) {
                                launchPurchase(skuId, PuffinPage.activePage.activity);
                            } else {
                                success = false;
                                reason = "no active page";
                            }
                        }
                    } catch (Exception e) {
                        success = false;
                        reason = e.getMessage();
                    }

                    // The reply is JSON such as {"success":false,"error":"invalid item index"}; if
                    // building it throws, a hand-built string with only the success flag is
                    // returned.
                    JSONObject jdata = new JSONObject();
                    try {
                        jdata.put("success", success);
                        if (!success) {
                            jdata.put("error", reason);
                        }

                        return jdata.toString();
                    } catch (Exception e) {
                        return "{\"success\":" + Boolean.toString(success) + "}";
                    }
                } else if (message.startsWith("GetSubscriptionInfo,")) {
                    // This preset failure reply stays if anything in the try throws, including
                    // when skuDetailsList is still null.
                    String result = "{\"success\": false}";
                    try {
                        JSONObject jobj = new JSONObject();
                        JSONArray jskus = new JSONArray();
                        for (BillingManager.PurchaseDetails detail : skuDetailsList) {
                            JSONObject jsku = new JSONObject();
                            jsku.put("sku", detail.sku);
                            jsku.put("title", detail.title);
                            jsku.put("description", detail.description);
                            jsku.put("price", detail.price);
                            jsku.put("priceAmountMicros", detail.priceAmountMicros);
                            jsku.put("currencyCode", detail.currencyCode);
                            jskus.put(jsku);
                        }

                        jobj.put("skuInfo", jskus);
                        jobj.put("success", true);
                        result = jobj.toString();
                    } catch (Exception ignored) {

                    }

                    return result;
                }

                return null;
            }

            @Override
            public Promise<String> handleAsyncWebMessage(String message) {
                return null;
            }

            @Override
            public void onWebNotification(String messageData) {

            }
        };
        registerScriptObserver();
    }

    /**
     * Returns the monthly billing sku of pro plan.
     * @return The sku string id.
     */
    public static String monthlySkuId() {
        return "lemon_tv_sub_pro_monthly";
    }

    /**
     * Returns the yearly billing sku of pro plan.
     * @return The sku string id.
     */
    public static String yearlySkuId() {
        return "lemon_tv_sub_pro_yearly";
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // Repeated reports of the same state do nothing.
        if (connectionState == state) {
            return;
        }

        if (state == 2) {
            // With the default interval of 300000 ms, a connect at 1,200,000 ms after a batch
            // ended at 1,000,000 ms is only 200,000 ms later and starts no check; a connect at
            // 1,400,000 ms does start one.
            stateChangeTime = System.currentTimeMillis();
            // The licence check runs on connecting, at most once per check interval since the last
            // one ended (lastDeactivateTime).
            if (billingManager != null && stateChangeTime - lastDeactivateTime >= checkIntervalMs) {
                billingManager.startConnection(stateChangeTime);
            }
        }

        // Stored after the check, so state 2 triggers again only after some other state has been
        // reported in between.
        connectionState = state;
    }

    public final void registerClientObserver() {
        // Retries once a second until the browser client singleton exists.
        if (BrowserClient.sInstance == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerClientObserver();
                }
            }, 1000);
        } else {
            BrowserClient.sInstance.connectionObservers.addObserver(this);
            // Replays the client's current state at once, so a connection that is already up is
            // acted on without waiting for a change.
            onConnectionStateChanged(BrowserClient.sInstance.connectionState);
            int connectionError = BrowserClient.sInstance.connectionError;
        }
    }

    public final void applyExpiry(boolean expired, Date expiryDate) {
        if (expiryDate != null) {
            expiryDate.toString();
        }
        Listener current = listener;
        ((UsageLimitNotifier) current).activity = null;
        purchaseState = expired;
        // Passes the stored state on, so an open subscription screen is closed when it is true.
        updatePurchaseActivity(purchaseState);
    }

    /** A subscription screen has nothing left to sell once a subscription is in force. */
    public void updatePurchaseActivity(boolean subscribed) {
        if (subscribed && finishCallback != null) {
            finishCallback.finish();
        }
    }

    /**
     * Launches the billing purchase UI for the item with given sku identity and activity.
     * @param sku The sku item identity of the plan or offer trying to purchase.
     * @param activity The activity to start purchase flow from.
     */
    public void launchPurchase(final String sku, final Activity activity) {
        BillingManager.BillingResult result;
        // When disconnected, no purchase is attempted: the user sees a toast and a reconnect
        // starts with time 0, and result stays null, so no failure toast follows.
        if (billingManager.connected) {
            BillingManager manager = billingManager;
            // A SKU missing from skuDetailsMap, because its details are not loaded or it is
            // unknown, gets code -1 and therefore a failure toast.
            if (sku != null && manager.skuDetailsMap.containsKey(sku)) {
                SkuDetails details = manager.skuDetailsMap.get(sku);
                // The billing client shows the purchase through its ProxyBillingActivity; a
                // failure also reaches the purchases listener.
                com.android.billingclient.api.BillingResult response = manager.billingClient.launchBillingFlow(
                        activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                result = manager.new BillingResult(response.getResponseCode(), response.getDebugMessage());
            } else {
                result = manager.new BillingResult(-1, "Invalid SKU");
            }
        } else {
            result = null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.subscription_manager_toast_unable_to_connect_text, Toast.LENGTH_SHORT).show();
                }
            });
            billingManager.startConnection(0);
        }

        // Success and user cancellation show nothing; every other code, including -1, shows the
        // format text filled with 1 and the response code.
        if (result != null && !result.isOk() && !result.isUserCanceled()) {
            final String message = String.format(LemonUtilities.appContext.getString(R.string.subscription_manager_purchase_failed_text_format), 1, result.responseCode);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final void queryPurchasesAsync(final long purchaseTime) {
        // Purchases are queried only once SKU details exist; otherwise the details are fetched
        // first. With a null list this hands off to queryPurchases, which does not call back, so
        // the two methods cannot loop.
        if (skuDetailsList == null) {
            queryPurchases(purchaseTime);
            return;
        }
        BillingManager manager = billingManager;
        manager.billingClient.queryPurchasesAsync("subs", new PurchasesQueryListener(manager, "subs", purchaseTime));
    }

    public final void queryPurchases(final long purchaseTime) {
        if (skuDetailsList != null) {
            queryPurchasesAsync(purchaseTime);
        } else {
            BillingManager manager = billingManager;
            List<String> skus = skuList;
            // Copies the SKU list and rejects any empty id with IllegalArgumentException before
            // the query is sent.
            ArrayList<String> list = new ArrayList<>(skus);
            for (String skuId : list) {
                if (TextUtils.isEmpty(skuId)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
            }
            // Passes purchaseTime on to the listener along with the subscription-type SKU query.
            manager.billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(list).setType("subs").build(),
                    new SkuDetailsListener(manager, purchaseTime));
        }
    }

    public final void registerProgressObserver() {
        // Retries every 100 ms until the client exists, then loads the interval now and again on
        // each configuration change.
        if (BrowserClient.sInstance == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerProgressObserver();
                }
            }, 100);
        } else {
            BrowserClient.PivotDataListener pivotListener = new BrowserClient.PivotDataListener() {
                @Override
                public void onPivotDataChanged() {
                    loadCheckInterval();
                }
            };
            BrowserClient.sInstance.pivotObservers.addObserver(pivotListener);
            loadCheckInterval();
        }
    }

    public final void registerScriptObserver() {
        if (BrowserClient.sInstance == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerScriptObserver();
                }
            }, 1000);
        } else {
            BrowserClient.sInstance.webMessageHandlers.addObserver(scriptHandler);
        }
    }

    public final void loadCheckInterval() {
        // The value is in seconds, so "600" gives 600000 ms; an empty result keeps the current
        // interval.
        String[] configInterval = BrowserClient.sInstance.qpd("iap_min_check_interval");
        if (configInterval.length > 0) {
            checkIntervalMs = Integer.parseInt(configInterval[0]) * 1000;
        }
    }

    public final void sendNextEvent() {
        int count = pendingEvents.size();
        // Reports the package name together with the sku and type of the item at eventIndex.
        BillingManager.SkuPair info = pendingEvents.get(eventIndex);
        BrowserClient.sInstance.reportSessionVariable(LemonUtilities.appContext.getPackageName(), info.sku, info.type);
    }

    @Subscribe
    public void onEvent(SubscriptionVerificationEvent event) {
        int state = event.state;
        long time = event.timestamp;
        if (eventLog == null || pendingEvents == null) {
            return;
        }

        int eventCount = pendingEvents.size();

        // Each result is logged and then the index moves on: with two pending items and the index
        // at -1, the first event reports item 0, the second reports item 1, and the third ends the
        // batch.
        eventLog.add(new Pair<>(state, time));
        eventIndex++;

        if (eventIndex >= pendingEvents.size()) {
            // The first logged state 0 decides the outcome, and its timestamp becomes the expiry
            // date; without one, the client is told to deactivate.
            Iterator it = eventLog.iterator();
            long expiredTime = 0;
            boolean found = false;

            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                if (((Integer) pair.first).intValue() == 0) {
                    expiredTime = ((Long) pair.second).longValue();
                    found = true;
                    break;
                }
            }

            if (found) {
                applyExpiry(true, new Date(expiredTime));
            } else {
                BrowserClient.sInstance.reportSessionVariable(LemonUtilities.appContext.getPackageName(), "DEACTIVATE_CLIENT", "DEACTIVATE_CLIENT");
                applyExpiry(false, null);
                for (Pair<Integer, Long> entry : eventLog) {
                }
            }

            // Clears the batch so later events are ignored until a new one is set up, and starts
            // the check interval again from now.
            lastDeactivateTime = System.currentTimeMillis();
            pendingEvents = null;
            eventLog = null;
            eventIndex = -1;
            lastEventTime = 0;
            purchaseStartTime = 0;
            return;
        }

        sendNextEvent();
    }

}
