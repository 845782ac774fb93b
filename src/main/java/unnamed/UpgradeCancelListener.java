package unnamed;

import android.content.DialogInterface;

/** Cancel on the suggested-upgrade dialog: browsing goes on, and a deferred home now runs. */
public class UpgradeCancelListener implements DialogInterface.OnClickListener {
    public final TvController controller;

    public UpgradeCancelListener(TvController controller) {
        this.controller = controller;
    }

    public static void resume(TvController controller) {
        boolean home;
        synchronized (controller) {
            controller.upgradeDialogShown = false;
            home = controller.deferredHome;
            controller.deferredHome = false;
        }
        if (home) {
            controller.goHome(true);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        resume(this.controller);
    }
}
