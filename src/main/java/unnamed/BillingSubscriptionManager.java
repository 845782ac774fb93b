package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;
import com.google.android.gms.internal.play_billing.zza;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.chromium.base.Promise;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.util.Pair;

/**
 * Manages subscription updates and purchases.
 */
public class BillingSubscriptionManager implements BrowserClient.ConnectionListener {

    /**
     * Initialization-on-demand holder: the JVM creates the instance on first access to this class,
     * and class initialization makes that creation thread-safe.
     */
    public static class Holder {
        public static final BillingSubscriptionManager instance = new BillingSubscriptionManager();
    }

    public static Listener listener;

    public BillingManager billingManager;
    public List<String> skuList = null;
    public List<BillingManager.SkuDetails2> skuDetailsList = null;
    public Finishable finishCallback = null;
    public Activity activity = null;
    public SharedPreferences prefs = null;
    public List<Pair<Integer, Long>> eventLog = null;
    public List<BillingManager.SubscriptionInfo> pendingEvents = null;
    public int eventIndex = -1;
    public long lastEventTime = 0;
    public BrowserClient.WebMessageHandler scriptHandler = null;
    /**
     * Bound to the Looper of the constructing thread, so that thread must have one; all delayed
     * retries below run on it.
     */
    public Handler handler = new Handler();
    public int connectionState = -1;
    public long stateChangeTime = 0;
    public long purchaseStartTime = 0;
    public long lastDeactivateTime = 0;
    /**
     * Default of 5 minutes, which is 300000 ms; loadCheckInterval replaces it from config.
     */
    public long checkIntervalMs = 5 * 60 * 1000;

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
     * Builds the SKU list, registers observers, counts launches and wires the script handler; the
     * order matters as noted below.
     */
    public BillingSubscriptionManager() {
        // The SKU list must be filled before BillingManager is built, because the manager receives
        // this list.
        skuList = new ArrayList<>();
        skuList.add(monthlySkuId());
        skuList.add(yearlySkuId());
        registerProgressObserver();
        registerClientObserver();
        billingManager = new BillingManager(skuList, new SubscriptionCallback(this));
        prefs = LemonUtilities.appContext.getSharedPreferences("GPSM", Context.MODE_PRIVATE);
        int num = prefs.getInt("launch_count", 0);
        // Capped at Integer.MAX_VALUE so the pre-increment never wraps to a negative count.
        if (num != Integer.MAX_VALUE) {
            prefs.edit().putInt("launch_count", ++num).apply();
        }
        long firstLaunchTimestamp = prefs.getLong("first_launch_timestamp", 0);
        // Zero means no value has been stored yet, so the first launch time is written only once
        // and never overwritten.
        if (firstLaunchTimestamp == 0) {
            prefs.edit().putLong("first_launch_timestamp", new Date().getTime()).apply();
        }
        EventBus.getInstance(LemonUtilities.appContext).register(this);

        // Must be assigned before registerScriptObserver runs, because that call registers
        // whatever scriptHandler holds at that moment.
        scriptHandler = new BrowserClient.WebMessageHandler() {
            @Override
            public String handleWebMessage(String message) {
                // Expects "StartPurchaseSubscription,<index>", where index 0 is monthly and 1 is
                // yearly; anything else is reported as an error.
                if (message.startsWith("StartPurchaseSubscription,")) {
                    String[] parts = message.split(",");
                    // A missing index throws here, and a non-numeric one throws in parseInt; the
                    // catch below turns either into success false with the exception message.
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
                            // Without an active page there is no activity to start the purchase
                            // flow from.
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

                    // The reply is a JSON object with "success", plus "error" only on failure.
                    JSONObject jdata = new JSONObject();
                    try {
                        jdata.put("success", success);
                        if (!success) {
                            jdata.put("error", reason);
                        }

                        return jdata.toString();
                    } catch (Exception e) {
                        // Hand-built fallback so the caller still gets a parseable reply if
                        // building the JSON fails.
                        return "{\"success\":" + Boolean.toString(success) + "}";
                    }
                } else if (message.startsWith("GetSubscriptionInfo,")) {
                    // Stays as the failure reply when any step throws, including when
                    // skuDetailsList has not been loaded yet.
                    String result = "{\"success\": false}";
                    try {
                        JSONObject jobj = new JSONObject();
                        JSONArray jskus = new JSONArray();
                        for (BillingManager.SkuDetails2 detail : skuDetailsList) {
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

                // Messages with neither prefix are not handled here and get null.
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
        // A repeated state is ignored, so stateChangeTime keeps the time the state was first
        // entered.
        if (connectionState == state) {
            return;
        }

        // Only entering state 2 is timestamped.
        if (state == 2) {
            stateChangeTime = System.currentTimeMillis();
        }

        connectionState = state;
    }

    /**
     * Retries every second until BrowserClient.sInstance exists, then subscribes and applies the
     * current connection state immediately, so no later change is needed to sync.
     */
    public final void registerClientObserver() {
        if (BrowserClient.sInstance == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerClientObserver();
                }
            }, 1000);
        } else {
            BrowserClient.sInstance.connectionObservers.addObserver(this);
            onConnectionStateChanged(BrowserClient.sInstance.connectionState);
            int connectionError = BrowserClient.sInstance.connectionError;
        }
    }

    /**
     * The current listener must be a UsageLimitNotifier, or the cast throws.
     */
    public final void applyExpiry(boolean expired, Date expiryDate) {
        if (expiryDate != null) {
            expiryDate.toString();
        }
        Listener current = listener;
        ((UsageLimitNotifier) current).activity = null;
    }

    /**
     * Launches the billing purchase UI for the item with given sku identity and activity.
     * @param sku The sku item identity of the plan or offer trying to purchase.
     * @param activity The activity to start purchase flow from.
     */
    public void launchPurchase(final String sku, final Activity activity) {
        BillingManager.PurchaseResult result;
        if (billingManager.connected) {
            BillingManager manager = billingManager;
            // A null SKU or one missing from skuDetailsMap yields response code -1, "Invalid SKU".
            if (sku != null && manager.skuDetailsMap.containsKey(sku)) {
                SkuDetails details = manager.skuDetailsMap.get(sku);
                ArrayList<SkuDetails> detailsList = new ArrayList<>();
                detailsList.add(details);
                if (detailsList.isEmpty()) {
                    throw new IllegalArgumentException("SkuDetails must be provided.");
                }
                int size = detailsList.size();
                for (int index = 0; index < size; index++) {
                    if (detailsList.get(index) == null) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                }
                // These checks only apply to more than one item. Items must share type and package
                // name unless either item is "play_pass_subs".
                if (detailsList.size() > 1) {
                    SkuDetails first = detailsList.get(0);
                    String firstType = first.getType();
                    int typeCount = detailsList.size();
                    for (int index = 0; index < typeCount; index++) {
                        SkuDetails other = detailsList.get(index);
                        if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                && !firstType.equals(other.getType())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackage = first.c();
                    int packageCount = detailsList.size();
                    for (int index = 0; index < packageCount; index++) {
                        SkuDetails other = detailsList.get(index);
                        if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                && !firstPackage.equals(other.c())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                PurchaseFlowParams params = new PurchaseFlowParams();
                // A non-empty package name counts as an extra param, so it requires
                // extraParamsSupported below.
                params.hasSkuPackageName = !detailsList.get(0).c().isEmpty();
                params.accountId = null;
                params.profileId = null;
                params.oldSku = null;
                params.oldSkuPurchaseToken = null;
                params.prorationMode = 0;
                params.skuDetailsList = detailsList;
                params.vrPurchaseFlow = false;
                PlayBillingClientImpl client = (PlayBillingClientImpl) manager.billingClient;
                BillingResponse response;
                // Every failure reports its response to the purchases listener before leaving this block.
                launch: {
                    if (!client.isReady()) {
                        response = BillingResponses.SERVICE_DISCONNECTED;
                        client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                    } else {
                        ArrayList<SkuDetails> flowDetails = new ArrayList<>();
                        flowDetails.addAll(params.skuDetailsList);
                        SkuDetails firstDetails = flowDetails.get(0);
                        String skuType = firstDetails.getType();
                        if (skuType.equals("subs") && !client.subscriptionsSupported) {
                            zza.zzb("BillingClient", "Current client doesn't support subscriptions.");
                            response = BillingResponses.SUBSCRIPTIONS_NOT_SUPPORTED;
                            client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                        } else {
                            String oldSku = params.oldSku;
                            if (oldSku != null && !client.subscriptionUpdateSupported) {
                                zza.zzb("BillingClient", "Current client doesn't support subscriptions update.");
                                response = BillingResponses.SUBSCRIPTION_UPDATE_NOT_SUPPORTED;
                                client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                            } else if (!(!params.vrPurchaseFlow && params.accountId == null && params.profileId == null
                                    && params.prorationMode == 0 && !params.hasSkuPackageName)
                                    && !client.extraParamsSupported) {
                                zza.zzb("BillingClient", "Current client doesn't support extra params for buy intent.");
                                response = BillingResponses.EXTRA_PARAMS_NOT_SUPPORTED;
                                client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                            } else if (flowDetails.size() > 1 && !client.multiItemPurchaseSupported) {
                                zza.zzb("BillingClient", "Current client doesn't support multi-item purchases.");
                                response = BillingResponses.MULTI_ITEM_NOT_SUPPORTED;
                                client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                            } else {
                                // Joins the items with ", " between them and not after the last,
                                // e.g. two items give "A, B".
                                String skuNames = "";
                                for (int index = 0; index < flowDetails.size(); index++) {
                                    String prefix = String.valueOf(skuNames);
                                    String item = String.valueOf(flowDetails.get(index));
                                    int prefixLength = prefix.length();
                                    int itemLength = item.length();
                                    skuNames = StringUtil.appendTo(new StringBuilder(prefixLength + itemLength), prefix, item);
                                    if (index < flowDetails.size() - 1) {
                                        skuNames = String.valueOf(skuNames).concat(", ");
                                    }
                                }
                                int namesLength = String.valueOf(skuNames).length();
                                int typeLength = skuType.length();
                                // 41 is the length of "Constructing buy intent for " (28) plus ",
                                // item type: " (13), so the builder needs no resize.
                                zza.zza("BillingClient",
                                        new StringBuilder(namesLength + 41 + typeLength).append("Constructing buy intent for ")
                                        .append(skuNames).append(", item type: ").append(skuType).toString());
                                Future future;
                                if (client.extraParamsSupported) {
                                    Bundle bundle = zza.zzg(params, client.apiVersion9Supported,
                                            client.pendingPurchasesEnabled, client.libraryVersion);
                                    ArrayList<String> tokens = new ArrayList<>();
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> offerIds = new ArrayList<>();
                                    ArrayList<Integer> offerTypes = new ArrayList<>();
                                    int count = flowDetails.size();
                                    boolean hasOfferIdToken = false;
                                    boolean hasOfferId = false;
                                    boolean hasOfferType = false;
                                    // Each list gets one entry per item, even an empty one, so
                                    // positions line up with the SKU order. A list is only added
                                    // to the bundle if at least one entry is set.
                                    for (int index = 0; index < count; index++) {
                                        SkuDetails item = flowDetails.get(index);
                                        if (!item.b.optString("skuDetailsToken").isEmpty()) {
                                            tokens.add(item.b.optString("skuDetailsToken"));
                                        }
                                        String originalJson = item.a;
                                        String offerIdToken = "";
                                        try {
                                            offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                        } catch (JSONException ignored) {
                                        }
                                        String offerId = item.b.optString("offer_id");
                                        int offerType = item.b.optInt("offer_type");
                                        offerIdTokens.add(offerIdToken);
                                        hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                        offerIds.add(offerId);
                                        hasOfferId |= !TextUtils.isEmpty(offerId);
                                        offerTypes.add(offerType);
                                        // An offer type of 0 counts as absent.
                                        hasOfferType |= offerType != 0;
                                    }
                                    if (!tokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", tokens);
                                    }
                                    if (hasOfferIdToken) {
                                        // Offer ID tokens present but unsupported end the flow
                                        // here, reported as OFFER_ID_TOKEN_NOT_SUPPORTED, before
                                        // any request is sent.
                                        if (!client.offerIdTokenSupported) {
                                            response = BillingResponses.OFFER_ID_TOKEN_NOT_SUPPORTED;
                                            client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                                            break launch;
                                        }
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    }
                                    if (hasOfferId) {
                                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                    }
                                    if (hasOfferType) {
                                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    }
                                    boolean hasPackageName;
                                    if (!TextUtils.isEmpty(firstDetails.c())) {
                                        bundle.putString("skuPackageName", firstDetails.c());
                                        hasPackageName = true;
                                    } else {
                                        hasPackageName = false;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }
                                    // The first item travels as firstDetails; only items 2..n go
                                    // into additionalSkus and their types, e.g. three items give
                                    // two entries each.
                                    if (flowDetails.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(flowDetails.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(flowDetails.size() - 1);
                                        for (int index = 1; index < flowDetails.size(); index++) {
                                            additionalSkus.add(flowDetails.get(index).getSku());
                                            additionalSkuTypes.add(flowDetails.get(index).getType());
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                    // The proxy package version is looked up only when the
                                    // launching intent carries PROXY_PACKAGE; an unknown package
                                    // is recorded as "package not found" rather than failing.
                                    if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            bundle.putString("proxyPackageVersion",
                                                    client.context.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // Picks the highest usable request version: 15 needs both
                                    // apiVersion15Supported and a package name, else 9 if
                                    // supported, else 7 for a VR flow, else 6.
                                    int requestVersion = client.apiVersion15Supported && hasPackageName ? 15
                                            : client.apiVersion9Supported ? 9 : params.vrPurchaseFlow ? 7 : 6;
                                    future = client.executeAsync(new LaunchBuyIntentExtraParamsCallable(client, requestVersion,
                                            firstDetails, skuType, params, bundle), 5000L, null);
                                } else {
                                    // Without extra params support, an old SKU selects the update
                                    // request and otherwise the plain buy request.
                                    future = oldSku != null
                                            ? client.executeAsync(new LaunchBuyIntentUpdateCallable(client, params, firstDetails), 5000L, null)
                                            : client.executeAsync(new LaunchBuyIntentCallable(client, firstDetails, skuType), 5000L, null);
                                }
                                try {
                                    // Waits at most 5000 ms, matching the timeout given to
                                    // executeAsync.
                                    Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = zza.zzd(bundle, "BillingClient");
                                    String debugMessage = zza.zze(bundle, "BillingClient");
                                    // A non-zero code is passed on with its debug message, and the
                                    // buy intent is not started.
                                    if (responseCode != 0) {
                                        zza.zzb("BillingClient",
                                                new StringBuilder(52)
                                                .append("Unable to buy item, Error response code: ").append(responseCode)
                                                .toString());
                                        response = new BillingResponse();
                                        response.responseCode = responseCode;
                                        response.debugMessage = debugMessage;
                                        client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                                        break launch;
                                    }
                                    // The buy intent is shown through ProxyBillingActivity, which
                                    // is started from the given activity.
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent);
                                } catch (TimeoutException | CancellationException e) {
                                    int namesLength2 = String.valueOf(skuNames).length();
                                    zza.zzb("BillingClient",
                                            new StringBuilder(namesLength2 + 68)
                                            .append("Time out while launching billing flow: ; for sku: ").append(skuNames)
                                            .append("; try to reconnect").toString());
                                    response = BillingResponses.SERVICE_TIMEOUT;
                                    client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                                    break launch;
                                } catch (Exception e) {
                                    int namesLength2 = String.valueOf(skuNames).length();
                                    zza.zzb("BillingClient",
                                            new StringBuilder(namesLength2 + 69)
                                            .append("Exception while launching billing flow: ; for sku: ").append(skuNames)
                                            .append("; try to reconnect").toString());
                                    response = BillingResponses.SERVICE_DISCONNECTED;
                                    client.broadcastManager.receiver.listener.onPurchasesUpdated(response, null);
                                    break launch;
                                }
                                // Reached only after the buy activity has been started.
                                response = BillingResponses.OK;
                            }
                        }
                    }
                }
                result = manager.new PurchaseResult(response.responseCode, response.debugMessage);
            } else {
                result = manager.new PurchaseResult(-1, "Invalid SKU");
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

        // No toast for success, for a user cancel, or for a null result, which already showed the
        // unable-to-connect toast.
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

    /**
     * Purchases are queried only after SKU details exist; otherwise the details query runs first
     * via queryPurchases.
     */
    public final void queryPurchasesAsync(final long purchaseTime) {
        if (skuDetailsList == null) {
            queryPurchases(purchaseTime);
            return;
        }
        BillingManager manager = billingManager;
        PlayBillingClient billingClient = manager.billingClient;
        PurchasesQueryListener queryListener = new PurchasesQueryListener(manager, "subs", purchaseTime);
        PlayBillingClientImpl client = (PlayBillingClientImpl) billingClient;
        // Every failure path still calls the listener, so callers always get exactly one result.
        if (!client.isReady()) {
            queryListener.onResult(BillingResponses.SERVICE_DISCONNECTED, null);
        } else if ((Future) client.executeAsync(new QueryPurchasesCallable(client, "subs", queryListener), 30000L,
                new QueryPurchasesTimeout(queryListener)) == null) {
            queryListener.onResult(client.getConnectionResult(), null);
        }
    }

    /**
     * Counterpart of queryPurchasesAsync: it loads SKU details when none are held, and otherwise
     * goes straight to the purchases query.
     */
    public final void queryPurchases(final long purchaseTime) {
        if (skuDetailsList != null) {
            queryPurchasesAsync(purchaseTime);
        } else {
            BillingManager manager = billingManager;
            List<String> skus = skuList;
            // Copied so the query iterates a snapshot rather than the shared skuList.
            ArrayList<String> list = new ArrayList<>(skus);
            PlayBillingClient billingClient = manager.billingClient;
            SkuDetailsQueryListener queryListener = new SkuDetailsQueryListener(manager, purchaseTime);
            PlayBillingClientImpl client = (PlayBillingClientImpl) billingClient;
            if (!client.isReady()) {
                queryListener.onResult(BillingResponses.SERVICE_DISCONNECTED, null);
            } else if (TextUtils.isEmpty("subs")) {
                zza.zzb("BillingClient", "Please fix the input params. SKU type can't be empty.");
                queryListener.onResult(BillingResponses.EMPTY_SKU_TYPE, null);
            } else {
                ArrayList<SkuEntry> entries = new ArrayList<>();
                for (String skuId : list) {
                    // An empty SKU id throws here and is not caught, so skuList must hold only
                    // non-empty ids.
                    if (TextUtils.isEmpty(skuId)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    entries.add(new SkuEntry(skuId));
                }
                // 30000 ms timeout; a null future is handled as in queryPurchasesAsync.
                if ((Future) client.executeAsync(new QuerySkuDetailsCallable(client, "subs", entries, queryListener), 30000L,
                        new QuerySkuDetailsTimeout(queryListener)) == null) {
                    queryListener.onResult(client.getConnectionResult(), null);
                }
            }
        }
    }

    /**
     * Polls every 100 ms until BrowserClient.sInstance exists, then reloads the interval now and
     * on each pivot data change.
     */
    public final void registerProgressObserver() {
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

    /**
     * Retries every second until BrowserClient.sInstance exists.
     */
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
        // The config value is in seconds, e.g. "600" gives 600000 ms. If the key has no values,
        // the current interval is kept.
        String[] configInterval = BrowserClient.sInstance.qpd("iap_min_check_interval");
        if (configInterval.length > 0) {
            checkIntervalMs = Integer.parseInt(configInterval[0]) * 1000;
        }
    }

    /**
     * Reports the pending event at eventIndex, so eventIndex must lie within pendingEvents.
     */
    public final void sendNextEvent() {
        int count = pendingEvents.size();
        BillingManager.SubscriptionInfo info = pendingEvents.get(eventIndex);
        BrowserClient.sInstance.reportSessionVariable(LemonUtilities.appContext.getPackageName(), info.sku, info.type);
    }

    /**
     * Collects one device state per pending event, then settles expiry and resets all tracking
     * state.
     */
    @Subscribe
    public void onEvent(SubscriptionVerificationEvent event) {
        int state = event.state;
        long time = event.timestamp;
        // Events are ignored unless a tracking run is active, meaning both lists are set.
        if (eventLog == null || pendingEvents == null) {
            return;
        }

        int eventCount = pendingEvents.size();

        eventLog.add(new Pair<>(state, time));
        // eventIndex starts at -1, so with two pending events the first two events send entries 0
        // and 1 and the third finishes the run. An empty pendingEvents list finishes on the first
        // event.
        eventIndex++;

        if (eventIndex >= pendingEvents.size()) {
            Iterator it = eventLog.iterator();
            long expiredTime = 0;
            boolean found = false;

            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                // The first logged state 0 decides expiry, using that entry's timestamp as the
                // expiry date.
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

            // Resetting both lists to null makes later events no-ops until a new run sets them
            // again.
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
