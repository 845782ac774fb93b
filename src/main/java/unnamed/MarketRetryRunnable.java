/*
 * Re-shows the upgrade dialog through the controller, using the version and store URL held by the
 * UpgradeDialogListener that posted it after opening the store.
 */
package unnamed;

public class MarketRetryRunnable implements Runnable {

    public final UpgradeDialogListener listener;

    public MarketRetryRunnable(UpgradeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UpgradeDialogListener upgradeListener = this.listener;
        upgradeListener.controller.showUpgradeDialog(upgradeListener.version, upgradeListener.marketUrl);
    }
}
