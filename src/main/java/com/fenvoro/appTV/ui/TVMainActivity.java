package com.fenvoro.appTV.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvoro.appTV.data.JicamaClient;

import unnamed.InternetLockManager;
import unnamed.PromoResultCallback;
import unnamed.PromoteImageLoader;

/**
 * The TV home: hosts TVMainFragment's rows. Started by the browser screen (request 1), it hands
 * back the chosen site as the result intent (its data, with FromPushedUrl/FromBookmarkedUrl), or
 * SpecialAction=ExitApp when Back leaves the home.
 */
public class TVMainActivity extends TVSubActivity {
    /** Set while the browser screen is starting this activity; the fragment's onAttach clears it. */
    public static boolean sFlagV;

    public TVMainFragment mainFragment;
    public Handler handler;
    /** Set while a trending video is starting, so a second click starts no second player. */
    public boolean trendPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        mainFragment = (TVMainFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (mainFragment == null) {
            mainFragment = new TVMainFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, mainFragment).commit();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        JicamaClient.getInstance().getPromoteInfo(new PromoResultCallback(this, prefs));
    }

    /** Shows promo image index at 1280x720 in the dialog; dismissing it shows the next one. */
    public static void loadPromoteImage(TVMainActivity activity, AlertDialog dialog, ImageView imageView, JicamaClient.ProemoteInfo info, int index) {
        if (index >= info.images.size() || activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(info.images.get(index)).override(1280, 720)
                .into(new PromoteImageLoader(activity).new LoadTask(dialog, imageView, info, index));
    }

    @Override
    public void onBackPressed() {
        // Back inside the rows goes to the headers first; from the headers it leaves the app.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("SpecialAction", "ExitApp"));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 801 && resultCode == RESULT_OK && data != null) {
            mainFragment.startSearch(data.getStringExtra("ResultQuery"), "Search");
        } else if (requestCode == 602 && resultCode == RESULT_OK && data != null) {
            // The internet-lock settings: 1 changes the passcode, 0 removes the one set.
            long selected = data.getLongExtra("ExtraResultSelectedID", -1L);
            if (selected == 1) {
                TVEnterPasscodeActivity.launchForResult(this, 403);
            } else if (selected == 0 && InternetLockManager.hasPasscode()) {
                TVEnterPasscodeActivity.launchForResult(this, 402);
            }
        } else if (requestCode == 402 && resultCode == RESULT_OK) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("internet_lock_passcode_hash").commit();
        }
        mainFragment.refreshSettings();
    }
}
