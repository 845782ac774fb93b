package unnamed;

import android.content.DialogInterface;

/** The suggested-upgrade dialog cancelled with Back: as its Cancel button. */
public class UpgradeDismissListener implements DialogInterface.OnCancelListener {
    public final TvController controller;

    public UpgradeDismissListener(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        UpgradeCancelListener.resume(this.controller);
    }
}
