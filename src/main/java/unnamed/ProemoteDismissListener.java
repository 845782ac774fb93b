/*
 * Dismiss listener for a promote dialog that, when the dialog closes, asks the main activity to
 * load the promote image at the next index. It uses the same dialog, image view and info that were
 * given at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainActivity;

public final class ProemoteDismissListener implements DialogInterface.OnDismissListener {

    public final PromoteImageLoader.LoadTask host;
    public final AlertDialog dialog;
    public final ImageView iconView;
    public final JicamaClient.ProemoteInfo info;
    public final int index;

    public ProemoteDismissListener(PromoteImageLoader.LoadTask owner, AlertDialog alertDialog, ImageView imageView, JicamaClient.ProemoteInfo info, int i) {
        this.host = owner;
        this.dialog = alertDialog;
        this.iconView = imageView;
        this.info = info;
        this.index = i;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The index is advanced by one, so a listener built with index 0 requests entry 1, and
        // each later dismiss keeps moving forward through the chain.
        TVMainActivity.loadPromoteImage(this.host.outer.mainActivity, this.dialog, this.iconView, this.info, this.index + 1);
    }
}
