package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.LemonUtilities;

/** OK on the suggested-upgrade dialog: opens the app store page, then lets a deferred home run. */
public class UpgradeOkListener implements DialogInterface.OnClickListener {
    public final TvController controller;
    public final String apkUrl;
    public final String version;

    public UpgradeOkListener(TvController controller, String apkUrl, String version) {
        this.controller = controller;
        this.apkUrl = apkUrl;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.apkUrl != null && this.apkUrl.startsWith("market://")) {
            LemonUtilities.openPlayStore(this.controller.activity);
        }
        UpgradeCancelListener.resume(this.controller);
    }
}
