/*
 * Handles the reply to consuming a purchase of one product, holding that purchase's token, order
 * id and original JSON. A non-OK result goes straight to the billing manager's listener through
 * handlePurchases with a null list. An OK result shows a success toast and builds a JSON body of
 * device identifiers and purchase fields. It then creates a POST RelayFetcher to the configured
 * endpoint with a PurchaseRequestCallback and has the subscription manager query purchases again.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.RelayFetcher;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier implements ConsumeResponseListener {

    public final BillingManager owner;
    public final String productId;
    public final String token;
    public final String orderId;
    public final String originalJson;

    @Override
    public void onConsumeResponse(BillingResult data, String purchaseToken) {
        BillingManager controller = this.owner;
        String folder = this.productId;

        // The library's response code and debug message are copied into the manager's inner
        // BillingResult type, which the listener receives.
        BillingManager.BillingResult result = controller.new BillingResult(data.getResponseCode(), data.getDebugMessage());

        if (!result.isOk()) {
            // The listener is cast to SubscriptionCallback here and below, so a listener of
            // another type throws ClassCastException.
            SubscriptionCallback callback = (SubscriptionCallback) controller.listener;
            callback.handlePurchases(result, null);
            return;
        }

        SubscriptionCallback subscription = (SubscriptionCallback) controller.listener;
        Objects.requireNonNull(subscription);

        if (result.isOk()) {
            BillingSubscriptionManager manager = subscription.manager;
            Objects.requireNonNull(manager);

            Toast.makeText(
                            LemonUtilities.appContext,
                            R.string.subscription_manager_toast_purchase_succeeded_text,
                            Toast.LENGTH_SHORT
                    )
                    .show();

            String primaryUrl = EndpointConfig.primaryUrl;
            Objects.requireNonNull(EndpointConfig.InstanceHolder.INSTANCE);

            // The endpoint is baseUrl followed by primaryUrl, passed through Uri.parse and turned
            // back into a string.
            String url = Uri.parse(EndpointConfig.baseUrl + EndpointConfig.primaryUrl).toString();

            // Device identifiers
            String deviceId = LemonUtilities.getDeviceId();
            String puffinId = BrowserClient.sInstance.gpi();
            String packageName = LemonUtilities.appContext.getPackageName();

            JSONObject payload = new JSONObject();

            try {
                payload.put("deviceId", deviceId);
                payload.put("puffinId", puffinId);
                payload.put("packageName", packageName);
                payload.put("productId", folder);
                // The token sent is the one given at construction, not the purchaseToken argument
                // of this callback.
                payload.put("token", token);
                payload.put("orderId", orderId);
                payload.put("originalJson", originalJson);

                PurchaseRequestCallback callbackResult =
                        new PurchaseRequestCallback(payload);

                // The fetcher gets POST, a JSON content type, null in the fourth position and the
                // body string; PurchaseRequestCallback holds the same payload object.
                new RelayFetcher(
                        url,
                        "POST",
                        "application/json",
                        null,
                        payload.toString(),
                        callbackResult
                );

            } catch (JSONException ignored) {
                // The request is skipped when the payload can't be built
            }

            // Runs even when building the payload failed, so purchases are queried again either
            // way.
            manager.queryPurchasesAsync(0L);
            return;
        }

        if (!result.isUserCanceled()) {
            Context context = LemonUtilities.appContext;

            String message = String.format(
                    context.getString(R.string.subscription_manager_purchase_failed_text_format),
                    3,
                    result.responseCode
            );

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public PurchaseVerifier(BillingManager billingController, String productId,
                            String token, String orderId, String originalJson) {
        this.owner = billingController;
        this.productId = productId;
        this.token = token;
        this.orderId = orderId;
        this.originalJson = originalJson;
    }
}
