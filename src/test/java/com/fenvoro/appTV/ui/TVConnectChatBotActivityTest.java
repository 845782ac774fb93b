package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.lemonade.LemonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.JicamaServer;
import unnamed.SuggestionRowView;

/** The chat-bot screen shows the service's code, URL and countdown, lists a bound account and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class TVConnectChatBotActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the engine and points the app's web-service client at the server. */
    static void useServer(JicamaServer server) {
        TVSearchActivityTest.startEngine();
        LemonUtilities.setContext(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(JicamaClient.PREF_BASE_URL, server.baseUrl()).commit();
    }

    @Test
    public void showsCodeAndUrlThenListsAndUnbindsAnAccount() throws Exception {
        JicamaServer server = JicamaServer.start(0, JicamaServer.DEFAULT_DATA, 60_000L);
        try {
            useServer(server);
            TVConnectChatBotActivity activity = Robolectric.buildActivity(TVConnectChatBotActivity.class).setup().get();
            await(() -> activity.verifyCode != null && activity.verifyUrl != null);
            assertEquals(activity.verifyCode, activity.codeView.getText().toString());
            assertEquals(server.baseUrl() + "/chatbot", activity.urlView.getText().toString());
            await(() -> activity.codeCountdown < 300);
            assertTrue(activity.codeTimeView.getText().toString().startsWith("04 : 5"));

            // a messenger account binds with the code shown
            HttpURLConnection bind = (HttpURLConnection) new URL(server.baseUrl() + "/bind?code=" + activity.verifyCode
                    + "&accountId=acc1&name=Alice").openConnection();
            assertEquals(200, bind.getResponseCode());
            TVConnectChatBotActivity.loadBindedAccounts(activity);
            await(() -> activity.bindedAccountsList.getChildCount() == 1);

            ((SuggestionRowView) activity.bindedAccountsList.getChildAt(0)).actionButton.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> activity.bindedAccountsList.getChildCount() == 0);
            assertEquals(View.VISIBLE, activity.tutorialView.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCountdownRunsAgainWhenTheScreenReturns() throws Exception {
        JicamaServer server = JicamaServer.start(0, JicamaServer.DEFAULT_DATA, 60_000L);
        try {
            useServer(server);
            ActivityController<TVConnectChatBotActivity> screen = Robolectric.buildActivity(TVConnectChatBotActivity.class).setup();
            TVConnectChatBotActivity activity = screen.get();
            await(() -> activity.codeTimer != null);
            screen.pause().stop().restart().resume();
            await(() -> activity.codeTimer != null && activity.codeCountdown < 300);
            screen.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
