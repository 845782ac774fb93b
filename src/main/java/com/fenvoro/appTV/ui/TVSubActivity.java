/*
 * Base activity that sets up the app context and JicamaClient before super.onCreate, so anything
 * created inside it can use them. While the internet lock is off, it records usage through
 * InternetLockManager on every pause and user leave.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.lemonade.LemonUtilities;

import unnamed.InternetLockManager;

public class TVSubActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LemonUtilities.setContext(getApplicationContext());
        JicamaClient.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!InternetLockManager.isLocked()) {
            InternetLockManager.recordUsage(0L);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        if (!InternetLockManager.isLocked()) {
            InternetLockManager.recordUsage(0L);
        }
    }
}
