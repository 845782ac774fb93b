/*
 * FragmentActivity base that, like TVSubActivity, sets up the app context and JicamaClient before
 * super.onCreate and records usage on pause or user leave while unlocked. It also drives the
 * shared LifecycleState2.state: resume always sets RESUMED, pause moves only RESUMED to PAUSED,
 * and stop moves only PAUSED to STOPPED. If no BrowserClient instance exists after creation, the
 * activity finishes.
 */
package com.fenvoro.appTV.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import unnamed.InternetLockManager;
import unnamed.LifecycleState;
import unnamed.LifecycleState2;
import unnamed.StringUtils;

public class TVSubFragmentActivity extends FragmentActivity {

    public static final String TAG = TVSubFragmentActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LemonUtilities.setContext(getApplicationContext());
        JicamaClient.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        ensureBrowserClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringUtils.newBuilder("PuffinSubActivity onDestroy ApplicationState.sAppState=").append(LifecycleState2.state)
                .append(" this=").append(this).toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        StringUtils.newBuilder("PuffinSubActivity onPause ApplicationState.sAppState=").append(LifecycleState2.state)
                .append(" this=").append(this).toString();
        // Guarded so a pause only downgrades RESUMED.
        if (LifecycleState2.state == LifecycleState.RESUMED) {
            LifecycleState2.state = LifecycleState.PAUSED;
        }

        if (!InternetLockManager.isLocked()) {
            InternetLockManager.recordUsage(0L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StringUtils.newBuilder("PuffinSubActivity onResume ApplicationState.sAppState=").append(LifecycleState2.state)
                .append(" this=").append(this).toString();
        LifecycleState2.state = LifecycleState.RESUMED;
    }

    @Override
    public void onStart() {
        super.onStart();
        StringUtils.newBuilder("PuffinSubActivity onStart ApplicationState.sAppState=").append(LifecycleState2.state)
                .append(" this=").append(this).toString();
    }

    @Override
    public void onStop() {
        super.onStop();
        StringUtils.newBuilder("PuffinSubActivity onStop ApplicationState.sAppState=").append(LifecycleState2.state)
                .append(" this=").append(this).toString();
        // Guarded so a later resume elsewhere is not undone: A pauses to PAUSED, B resumes to
        // RESUMED, then A's onStop sees RESUMED and leaves it.
        if (LifecycleState2.state == LifecycleState.PAUSED) {
            LifecycleState2.state = LifecycleState.STOPPED;
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        if (!InternetLockManager.isLocked()) {
            InternetLockManager.recordUsage(0L);
        }
    }

    public void ensureBrowserClient() {
        StringUtils.newBuilder("TVSubFragmentActivity onCreate ApplicationState.sAppState=").append(LifecycleState2.state)
                .append(" this=").append(this).toString();
        // Without a BrowserClient instance the activity closes right after creation.
        if (BrowserClient.sInstance == null) {
            finish();
        }
    }
}
