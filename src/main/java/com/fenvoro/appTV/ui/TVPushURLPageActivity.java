package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.puffinTV.CloudApps.R;

/** "Send Link": how a phone sends a link to this TV through the web service. */
public class TVPushURLPageActivity extends TVSubActivity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TVPushURLPageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        JicamaClient client = JicamaClient.getInstance();
        message.setText(getString(R.string.tv_push_url_page_message, client.baseUrl + "/pushed/add", client.deviceId));
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }
}
