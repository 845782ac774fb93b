/*
 * Reacts to a chat-bot result by reloading the bound accounts on the given activity; errors are
 * ignored. The result must be a String, or the cast throws.
 */
package unnamed;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVConnectChatBotActivity;

public class ChatBotResultCallback implements JicamaClient.OnResultCallback {
    public final TVConnectChatBotActivity activity;

    public ChatBotResultCallback(TVConnectChatBotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        String str = (String) result;
        TVConnectChatBotActivity.loadBindedAccounts(activity);
    }
    @Override
    public void onError(String error) {}
}
