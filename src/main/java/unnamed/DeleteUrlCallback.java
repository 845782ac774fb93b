package unnamed;

import android.widget.Toast;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.puffinTV.CloudApps.R;

/** Menu result 11: the pushed URL of this page was deleted on the web service (true) or not. */
public class DeleteUrlCallback implements JicamaClient.OnResultCallback {
    public final TvController controller;

    public DeleteUrlCallback(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result) {
        boolean deleted = Boolean.TRUE.equals(result);
        if (deleted) {
            this.controller.mainUrl = null;
        }
        Toast.makeText(this.controller.activity, deleted ? R.string.tv_toast_pushed_url_deleted : R.string.tv_toast_try_again, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        onResult(Boolean.FALSE);
    }
}
