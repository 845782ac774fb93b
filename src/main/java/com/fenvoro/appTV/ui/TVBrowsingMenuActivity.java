/*
 * Hosts the TV browsing menu. launch packs the current tab's title, URL, back and next
 * availability, scroll mode and any pushed or bookmarked URL into an Intent and starts this
 * activity for result with request code 12 and a scene transition; onCreate shows a
 * TVBrowsingMenuView, which reads those extras back. Pausing records usage, and resuming switches
 * the input mode for the menu.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvoro.lemonade.NavigationHistoryInfo;

import unnamed.InputModeController;
import unnamed.InternetLockManager;
import unnamed.TabManager;

public class TVBrowsingMenuActivity extends TVSubActivity {
  public static void launch(Context context, String fromPushedUrl,
      String fromBookmarkedUrl, boolean isScrollMode) {
    InternetLockManager.recordUsage(0L);

    TabManager.instance.getController().resetInputState();

    // context must be an Activity; anything else throws ClassCastException here.
    Activity activity = (Activity)context;
    Intent intent = new Intent(activity.getApplicationContext(), TVBrowsingMenuActivity.class);
    intent.putExtra("ExtraTitle", TabManager.instance.getCurrentTitle());
    intent.putExtra("ExtraBackEnabled", true);
    NavigationHistoryInfo historyInfo = TabManager.instance.getCurrentTab().navHistory;
    // Example: with three URLs and mCurrentIndex 1, 1 < 2 enables next; index 2 or -1 disables it.
    boolean nextEnable = (historyInfo.mCurrentIndex < historyInfo.mUrl.length - 1 && historyInfo.mCurrentIndex >= 0);
    intent.putExtra("ExtraNextEnabled", nextEnable);
    if (fromPushedUrl != null) {
      intent.putExtra("ExtraFromPushedUrl", fromPushedUrl);
    }
    if (fromBookmarkedUrl != null) {
      intent.putExtra("ExtraFromBookmarkedUrl", fromBookmarkedUrl);
    }
    intent.putExtra("IsScrollMode", isScrollMode);
    intent.setData(Uri.parse(TabManager.instance.getCurrentUrl()));

    activity.startActivityForResult(intent, 12,
        ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  
    setContentView(new TVBrowsingMenuView(this));
  }

  @Override
  public void onPause() {
    super.onPause();
    InternetLockManager.recordUsage(0L);
  }

  @Override
  public void onResume() {
    super.onResume();
    InputModeController.Holder.instance.changeInputModeForBrowsingMenu(false);
  }

  /**
   * Reports the search key as handled without starting any search.
   */
  @Override
  public boolean onSearchRequested() {
    return true;
  }
}
