package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.fenvoro.appTV.ui.TVConnectChatBotActivity;
import com.fenvoro.puffinTV.CloudApps.R;

/**
 * A bound account's button: asks whether to unbind that account, and unbinds it on yes.
 */
public class AccountClickListener implements View.OnClickListener {
    public final SuggestionRowView row;

    public AccountClickListener(SuggestionRowView row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        TVConnectChatBotActivity activity = (TVConnectChatBotActivity) row.listener;
        new AlertDialog.Builder(activity).setTitle(row.label)
                .setPositiveButton(R.string.tv_chatbot_unbind, new UnbindDeviceListener(activity, row.key))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
