/*
 * Dismisses the dialog whatever button was pressed; the shared INSTANCE can serve every dialog
 * because it keeps no state.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVConnectChatBotActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int flags = TVConnectChatBotActivity.NO_FLAGS;
        dialogInterface.dismiss();
    }
}
