package unnamed;

import android.util.Log;

import com.fenvoro.lemonade.RelayFetcher;

import org.chromium.base.Callback;
import org.json.JSONObject;

/** The IAP log server's reply to one purchase report; a failed report is logged, not retried. */
public class PurchaseRequestCallback implements Callback<RelayFetcher.FetchResult> {
    public final JSONObject payload;

    public PurchaseRequestCallback(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public void onResult(RelayFetcher.FetchResult result) {
        if (result.status < 200 || result.status >= 300) {
            Log.w("BillingSubscription", "Purchase report failed, status " + result.status + ": " + payload);
        }
    }
}
