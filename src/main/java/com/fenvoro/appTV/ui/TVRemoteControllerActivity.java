package com.fenvoro.appTV.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;

/** The new-feature card "Phone Controller" (request 902): how to drive the browser from a phone. */
public class TVRemoteControllerActivity extends TVSubActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.tv_remote_controller_message);
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }
}
