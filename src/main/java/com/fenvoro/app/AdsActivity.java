/*
 * Shows the ad layout, passes a new AdsLogSettings and this activity (as its
 * AdsLogSettings.Callbacks) to AdServiceStandIn.show, and then opens DispatcherActivity. It does
 * that both when the ads finish and when they fail, so the user always moves on.
 */
package com.fenvoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fenvoro.puffinTV.CloudApps.R;

import standin.AdServiceStandIn;
import unnamed.AdsLogSettings;

public class AdsActivity extends FragmentActivity implements AdsLogSettings.Callbacks {

    public ViewGroup adsContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_ads);

        adsContainer = (ViewGroup) findViewById(R.id.ads_container);
        // Setting any click listener makes the container clickable, so taps land here instead of
        // reaching views underneath.
        adsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing except consume the click
            }
        });
        AdServiceStandIn.show(new AdsLogSettings(), this);
    }

    @Override
    public void onAdsFinished() {
        Intent intent = new Intent(AdsActivity.this, DispatcherActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so pressing Back in the dispatcher does
        // not return to the ads.
        finish();
    }

    @Override
    public void onAdsFailed(String message) {
        // A failure takes the same route as completion, and the message is ignored.
        Intent intent = new Intent(AdsActivity.this, DispatcherActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAdsStarted() {
    }

    @Override
    public void onAdsShown() {

    }
}
