package unnamed;

import com.fenvoro.appTV.ui.TVConnectChatBotActivity;

import java.util.TimerTask;

/**
 * Ticks the verify code's remaining seconds once a second; at zero it asks for a new code.
 */
public class CodeCountdownTask extends TimerTask {
    public final TVConnectChatBotActivity activity;

    public CodeCountdownTask(TVConnectChatBotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.codeCountdown--;
        activity.uiHandler.post(new ChatBotTimerUpdater(activity));
        if (activity.codeCountdown <= 0) {
            activity.refreshVerifyCode();
        }
    }
}
