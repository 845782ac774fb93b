/*
 * Connection task that reports success to the client's progress callbacks. On failure it tries a
 * local fallback before it reports the error.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public final class FallbackConnectionListener extends ConnectionTask {

    public final PlayServicesClient client;

    public FallbackConnectionListener(PlayServicesClient client, int i) {
        super(client, i, null);
        this.client = client;
    }

    @Override
    public final boolean onSuccess() {
        this.client.progressCallbacks.onReport(ConnectionResult.RESULT_SUCCESS);
        return true;
    }

    @Override
    public final void onFailure(ConnectionResult connectionResult) {
        // tryLocalFallback runs only when enableLocalFallback is true; when the fallback succeeds,
        // the failure is neither reported nor passed to onConnectionFailed.
        if (this.client.enableLocalFallback() && PlayServicesClient.tryLocalFallback(this.client)) {
            PlayServicesClient.notifyState(this.client, 16);
        } else {
            this.client.progressCallbacks.onReport(connectionResult);
            this.client.onConnectionFailed(connectionResult);
        }
    }
}
