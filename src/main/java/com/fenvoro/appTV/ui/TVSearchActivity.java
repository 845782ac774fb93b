package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The search screen: hosts TVSearchFragment and hands its query back to the caller of request
 * 801 in the "ResultQuery" extra.
 */
public class TVSearchActivity extends TVSubFragmentActivity {
    public TVSearchFragment searchFragment;

    public static void startSearch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TVSearchActivity.class), 801);
    }

    public static void startSearchInternal(Activity activity, String defaultUrl, boolean fromUrlBar) {
        Intent intent = new Intent(activity, TVSearchActivity.class);
        intent.putExtra("ExtraDefaultUrl", defaultUrl);
        intent.putExtra("ExtraFromUrlBar", fromUrlBar);
        activity.startActivityForResult(intent, 801);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchFragment = (TVSearchFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (searchFragment == null) {
            searchFragment = new TVSearchFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, searchFragment).commit();
        }
    }
}
