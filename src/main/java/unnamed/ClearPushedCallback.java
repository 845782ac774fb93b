package unnamed;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainFragment;

/** Reply to clearing the pushed URLs on the service: polling again empties the sent-links row. */
public class ClearPushedCallback implements JicamaClient.OnResultCallback {
    public final TVMainFragment.ItemClickListener listener;

    public ClearPushedCallback(TVMainFragment.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object result) {
        listener.owner.startPushPolling();
    }

    @Override
    public void onError(String error) {
    }
}
