package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import androidx.leanback.app.GuidedStepFragment;

import com.fenvoro.lemonade.BrowserClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad-blocker option chosen on the settings screen is stored and reaches the engine's settings. */
@RunWith(RobolectricTestRunner.class)
public class TVSettingsActivityTest {


    @Test
    public void adBlockerChoiceIsStoredAndPushedToTheEngine() {
        TVSearchActivityTest.startEngine();
        Activity caller = Robolectric.setupActivity(Activity.class);
        TVSettingsActivity.launchSettings(caller, 603);
        TVSettingsActivity settings = Robolectric.buildActivity(TVSettingsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(settings.getFragmentManager());
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("enable_ad_blocker", true).commit();
        BrowserClient.sInstance.loadSettings();

        step.onGuidedActionClicked(step.getActions().get(1));
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("enable_ad_blocker", true));
        assertEquals(false, BrowserClient.sInstance.settings.adBlocker);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void adBlockerScreenShowsTheEnginesDefault() {
        TVSearchActivityTest.startEngine();
        Activity caller = Robolectric.setupActivity(Activity.class);
        TVSettingsActivity.launchSettings(caller, 603);
        TVSettingsActivity settings = Robolectric.buildActivity(TVSettingsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(settings.getFragmentManager());
        BrowserClient.sInstance.loadSettings();
        // nothing chosen yet: the screen shows what the engine blocks
        assertEquals(BrowserClient.sInstance.settings.adBlocker ? 0 : 1, step.getSelectedActionPosition());
    }
}
