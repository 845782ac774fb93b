package unnamed;

import android.content.DialogInterface;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.lemonade.LemonUtilities;

/**
 * OK handler of the upgrade dialog.
 */
public class UpgradeDialogListener implements DialogInterface.OnClickListener {
    public final TvController controller;
    public final String marketUrl;
    public final String version;

    public UpgradeDialogListener(TvController controller, String marketUrl, String version) {
        this.controller = controller;
        this.marketUrl = marketUrl;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!TvController.isNotTv(this.controller) && this.marketUrl.startsWith("market://")) {
            LemonUtilities.openPlayStore(this.controller.activity);
            this.controller.handler.post(new MarketRetryRunnable(this));
            return;
        }
        LemonActivity lemonActivity = this.controller.activity;
    }
}
