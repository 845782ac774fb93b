/*
 * Shows the activity's codeCountdown as two-digit minutes and seconds in codeTimeView; for
 * example, 125 becomes "02 : 05".
 */
package unnamed;

import com.fenvoro.appTV.ui.TVConnectChatBotActivity;

public final class ChatBotTimerUpdater implements Runnable {
    public final TVConnectChatBotActivity activity;

    public ChatBotTimerUpdater(TVConnectChatBotActivity tvConnectChatBotActivity) {
        this.activity = tvConnectChatBotActivity;
    }

    @Override
    public final void run() {
        this.activity.codeTimeView.setText(String.format("%02d : %02d", this.activity.codeCountdown / 60, this.activity.codeCountdown % 60));
    }
}
