/*
 * Provides one shared click listener that cancels whatever dialog it is attached to, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVMainFragment;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE;

    static {
        INSTANCE = new CancelDialogListener();
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Cancelling, rather than dismissing, also runs any cancel listener set on the dialog.
        dialogInterface.cancel();
    }
}
