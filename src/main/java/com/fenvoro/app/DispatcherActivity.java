package com.fenvoro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. BrowserLifecycleManager starts the engine from this first activity's extras and
 * raises the task of a SHOW_TAB request; this activity then hands any other intent on to
 * LemonActivity and finishes.
 */
public class DispatcherActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!(getPackageName() + ".SHOW_TAB").equals(intent.getAction())) {
            Intent target = new Intent(intent);
            target.setClass(this, LemonActivity.class);
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(target);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
