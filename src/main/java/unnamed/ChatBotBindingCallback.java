/*
 * Receives the chatbot account-binding result for the TV chatbot screen and rebuilds its list of
 * bound accounts. An error or an empty result shows the tutorial and hides the list. A changed
 * non-empty result fills the list with one row per account, announces each newly bound account in
 * a dialog, refreshes the verify code and records in preferences that a device was bound. The last
 * result is kept on the activity for the next comparison.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVConnectChatBotActivity;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.ArrayList;
import java.util.List;

public class ChatBotBindingCallback implements JicamaClient.OnResultCallback {
    public final TVConnectChatBotActivity activity;

    public ChatBotBindingCallback(final TVConnectChatBotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.tutorialView.setVisibility(View.VISIBLE);
        activity.bindedAccountsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResult(Object json) {
        // The result is a flat list read in pairs of first and second values; with an odd length
        // the last entry is dropped, so five entries give two pairs.
        List<String> accounts = (List<String>)json;
        List<Pair<String, String>> tmp = new ArrayList<>();
        for (int i = 0; i < accounts.size() / 2; i++) {
            tmp.add(Pair.create(accounts.get(i * 2), accounts.get(i * 2 + 1)));
        }

        // An unchanged list leaves the views alone; Pair equality compares both values.
        if (tmp.equals(activity.bindedAccounts)) {
            return;
        }

        activity.bindedAccountsList.removeAllViews();

        if (tmp.size() > 0) {
            activity.tutorialView.setVisibility(View.GONE);
            activity.bindedAccountsContainer.setVisibility(View.VISIBLE);

            for (Pair<String, String> account : tmp) {
                SuggestionRowView bindedSuggestionRowView = new SuggestionRowView(activity, account.first, account.second);
                bindedSuggestionRowView.listener = activity;
                bindedSuggestionRowView.actionButton.setOnClickListener(new AccountClickListener(bindedSuggestionRowView));
                activity.bindedAccountsList.addView(bindedSuggestionRowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // A new-account dialog needs a previous list, so the first result after
                // bindedAccounts is null shows no dialog.
                if (activity.bindedAccounts != null && !activity.bindedAccounts.contains(account)) {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setMessage(
                                    String.format(
                                            activity.getResources().getString(R.string.tv_chatbot_account_binded),
                                            account.second
                                    )
                            )
                            .create();
                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    activity.refreshVerifyCode();
                }
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The flag is written only once, synchronously with commit.
            if (!preferences.getBoolean("has_chatbot_binded_device", false)) {
                preferences.edit().putBoolean("has_chatbot_binded_device", true).commit();
            }
        }
        else {
            activity.tutorialView.setVisibility(View.VISIBLE);
            activity.bindedAccountsContainer.setVisibility(View.GONE);
        }

        activity.bindedAccounts = tmp;
    }
}
