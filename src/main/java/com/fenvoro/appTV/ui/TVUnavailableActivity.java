package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fenvoro.puffinTV.CloudApps.R;

import unnamed.ExitOnClickListener;

/**
 * Tells the user that the browser can't run here; its one button leaves the app.
 */
public class TVUnavailableActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_unavailable);
        findViewById(R.id.tv_unavailable_exit_button).setOnClickListener(new ExitOnClickListener(this));
    }
}
