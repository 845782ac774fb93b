// Stand-in for the ad service that AdsActivity shows ads from (an ad service is not rebuilt): it has
// no ads, so it reports the run failed on the main looper and logs the result line as the app does.
package standin;

import android.os.Handler;
import android.os.Looper;

import unnamed.AdsLogSettings;
import unnamed.IpLogUploader;

public final class AdServiceStandIn {
    private AdServiceStandIn() {
    }

    public static void show(final AdsLogSettings settings, final AdsLogSettings.Callbacks callbacks) {
        new Thread(new IpLogUploader(settings, false, "no ad service")).start();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onAdsFailed("no ad service");
            }
        });
    }
}
