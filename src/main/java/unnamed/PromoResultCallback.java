/*
 * Shows a promotion dialog once per promotion version. The last version shown is kept under
 * "tv_promte_version" in the given preferences, and only a greater version builds the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainActivity;

public class PromoResultCallback implements JicamaClient.OnResultCallback {
    public final TVMainActivity activity;
    public final SharedPreferences preferences;

    public PromoResultCallback(TVMainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * Errors are dropped and nothing is stored, so a later result can still show the promotion.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public void onResult(Object result) {
        JicamaClient.ProemoteInfo promoInfo = (JicamaClient.ProemoteInfo)result;
        // The default of -1 lets any version of 0 or more pass the first time. Example: stored 3
        // and promo 4 builds the dialog and stores 4; a second 4 is skipped.
        if (preferences.getInt("tv_promte_version", -1) < promoInfo.version) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setView(imageView);
            AlertDialog dialog = builder.create();
            // The window is sized to 1280x720 px before loadPromoteImage receives the dialog and
            // image view.
            dialog.getWindow().setLayout(1280, 720);
            TVMainActivity.loadPromoteImage(activity, dialog, imageView, promoInfo, 0);
            // commit() writes synchronously, so the new version is on disk before this returns.
            preferences.edit().putInt("tv_promte_version", promoInfo.version).commit();
        }
    }
}
