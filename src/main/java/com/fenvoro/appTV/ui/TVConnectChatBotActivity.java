/*
 * Runs the screen that links a chatbot to this device. onCreate inflates the layout, asks the
 * JicamaClient API for a verification code and for the chatbot URL, and logs analytics. The code
 * reply stores the code, resets codeCountdown to 300, posts a ChatBotTimerUpdater and starts a
 * one-second codeTimer if none is running. While the activity is resumed, accountsTimer polls the
 * bound accounts every ten seconds. codeTimer lives from the first code reply until onStop or
 * onDestroy, and onRestart fetches a fresh code, which starts it again.
 */
package com.fenvoro.appTV.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.SuggestionRowView;
import unnamed.ChatBotBindingCallback;
import unnamed.ChatBotTimerUpdater;
import unnamed.Analytics;
import unnamed.CodeCountdownTask;
import unnamed.QrCodeResultCallback;

public class TVConnectChatBotActivity extends TVSubActivity implements SuggestionRowView.ItemListener {
    public static final int NO_FLAGS = 0;
    public List<Pair<String,String>> bindedAccounts = null;
    public Timer accountsTimer = null;
    public Timer codeTimer = null;
    public String verifyCode = null;
    public int codeCountdown = 0;
    public String verifyUrl = null;

    public Handler uiHandler = null;
    public Context context = this;
    public View rootView = null;
    public ImageView qrCodeView = null;
    public ImageView tutorialView = null;
    public LinearLayout bindedAccountsContainer = null;
    public LinearLayout bindedAccountsList = null;
    public TextView urlView = null;
    public TextView codeView = null;
    public TextView codeTimeView = null;

    /**
     * Static so the accountsTimer task can call it from the timer's background thread. It sends
     * the device id and a ChatBotBindingCallback holding the controller to
     * getRemoteBindedAccounts.
     */
    public static void loadBindedAccounts(final TVConnectChatBotActivity controller) {
        JicamaClient client = JicamaClient.getInstance();
        ChatBotBindingCallback callback = new ChatBotBindingCallback(controller);
        String deviceId = LemonUtilities.getDeviceId();
        client.api.getRemoteBindedAccounts(deviceId, new JicamaClient.BoundAccountsReply(client, callback));
    }

    /**
     * Also called from onRestart, so a second reply can arrive while an older code is still shown.
     */
    public final void refreshVerifyCode() {
        JicamaClient client = JicamaClient.getInstance();
        JicamaClient.OnResultCallback callback = new JicamaClient.OnResultCallback() {
            @Override
            public void onResult(Object data) {
                String code = (String)data;

                verifyCode = code;
                // Every new code resets the countdown to 300, even if the previous one had not run
                // out.
                codeCountdown = 300;
                codeView.setText(code);

                // Passed through uiHandler, which was created on the main thread in onCreate.
                uiHandler.post(new ChatBotTimerUpdater(TVConnectChatBotActivity.this));

                // Guards against a second Timer when a refresh arrives while the countdown is
                // already ticking. onStop nulls the field, so after a restart this branch runs
                // again.
                if(codeTimer == null) {
                    codeTimer = new Timer();
                    // First tick comes 1000 ms after the reply, then one every 1000 ms.
                    codeTimer.scheduleAtFixedRate(new CodeCountdownTask(TVConnectChatBotActivity.this), 1000, 1000);
                }
            }

            @Override
            public void onError(String tag) {
                // Uses the activity as the dialog context. No retry is scheduled, so the code view
                // keeps its previous text.
                new AlertDialog.Builder(context).setMessage(R.string.connect_server_connect_error).create().show();
            }
        };
        String deviceId = LemonUtilities.getDeviceId();
        client.api.getRemoteVerifyCode(deviceId, new JicamaClient.VerifyCodeReply(client, callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.tv_connect_chatbot, null);
        setContentView(rootView);

        uiHandler = new Handler();

        qrCodeView = (ImageView)rootView.findViewById(R.id.qrcode_image_view);
        tutorialView = (ImageView)rootView.findViewById(R.id.chatbot_tutorial);
        urlView = (TextView)rootView.findViewById(R.id.chatbot_url);
        codeView = (TextView)rootView.findViewById(R.id.chatbot_code);
        codeTimeView = (TextView)rootView.findViewById(R.id.chatbot_code_time);

        bindedAccountsContainer = (LinearLayout)rootView.findViewById(R.id.binded_accounts_container);
        bindedAccountsList = (LinearLayout)rootView.findViewById(R.id.binded_accounts_list);

        // Must run after the view lookups, because onResult writes to codeView.
        refreshVerifyCode();

        JicamaClient client = JicamaClient.getInstance();
        QrCodeResultCallback urlCallback = new QrCodeResultCallback(this);
        client.api.getChatbotURL(new JicamaClient.ChatbotUrlReply(client, urlCallback));

        Analytics.logScreenView("TVConnectChatBotActivity", "TVConnectChatBotActivity");
        Analytics.getInstance().logEvent("chat_bot_messenger", null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled java.util.Timer cannot be rescheduled, so the field is nulled and onResume
        // builds a new one.
        if(accountsTimer != null) {
            accountsTimer.cancel();
            accountsTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        accountsTimer = new Timer();
        // Delay 0 loads the accounts at once on every resume, then again every 10,000 ms until
        // onPause.
        accountsTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                loadBindedAccounts(TVConnectChatBotActivity.this);
            }
        }, 0, 10000);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The code countdown stops on onStop, not on onPause, so it keeps ticking while the screen
        // is only partly covered.
        if(codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onRestart follows onStop, which has cleared codeTimer, so the new code reply creates a
        // fresh countdown timer.
        refreshVerifyCode();
    }

    @Override
    public void onDestroy() {
        // Cancels here too in case the activity is destroyed without an onStop that cleared it.
        if(codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }

        super.onDestroy();
    }
}
