/*
 * Hosts one of three guided-step screens, chosen by the intent action: overscan fix, ad blocker or
 * internet lock. launchSettings maps request codes 601, 602 and 603 to those actions and starts
 * this activity for a result with a scene transition. onCreate adds the matching fragment as root,
 * and for any other action it finishes at once. Each screen lists the enable action, id 1, first
 * and the disable action, id 0, second, and preselects position 0 when the feature is on. The
 * overscan and ad-blocker screens store a boolean preference, while the internet-lock screen
 * returns the chosen id to the caller.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.List;

import unnamed.Analytics;
import unnamed.InternetLockManager;

public class TVSettingsActivity extends TVSubActivity {

    public static class OverscanFixFragment extends GuidedStepFragment {

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Analytics.logScreen("OverscanFixSettingsFragment", "OverscanFixSettingsFragment");

            String title = getString(R.string.tv_settings_overscan_fix_title);
            String breadcrumb = getString(R.string.tv_settings_title);
            String description = getString(R.string.tv_settings_overscan_fix_description);

            Context context = LemonUtilities.appContext;
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_overscan);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // Enabled is added first, so it sits at position 0, which onCreateView selects when
            // the preference is true.
            addItem(actions, 1, getString(R.string.tv_settings_overscan_fix_action_enabled),
                    getString(R.string.tv_settings_overscan_fix_description_enabled), true);
            addItem(actions, 0, getString(R.string.tv_settings_overscan_fix_action_disabled),
                    getString(R.string.tv_settings_overscan_fix_description_disabled), true);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Id 1 is the enabled action; any other id counts as disabled.
            final boolean enable = action.getId() == 1;

            Analytics.logEvent(enable ? "Enabled" : "Disabled", "OverscanFixSettings");
            // save result to settings
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("overscan_fix", enable);
            // commit stores the value synchronously before the screen closes.
            editor.commit();

            // On API 21 and above the activity finishes through the reverse of the scene
            // transition that launchSettings started; older versions finish plainly.
            if (LemonUtilities.isSdkAtLeast(21)) {
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // A stored true selects position 0, the enabled action; a missing or false value
            // selects position 1.
            setSelectedActionPosition(pref.getBoolean("overscan_fix", false) ? 0 : 1);
            return view;
        }
    }

    public static class AdBlockerFragment extends GuidedStepFragment {

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Analytics.logScreen("AdBlockerSettingsFragment", "AdBlockerSettingsFragment");

            String title = getString(R.string.tv_settings_ad_blocker_title);
            String breadcrumb = getString(R.string.tv_settings_title);
            String description = getString(R.string.tv_settings_ad_blocker_description);

            Context context = LemonUtilities.appContext;
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_adblock);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            addItem(actions, 1, getString(R.string.tv_settings_ad_blocker_action_enabled),
                    getString(R.string.tv_settings_ad_blocker_description_enabled), true);
            addItem(actions, 0, getString(R.string.tv_settings_ad_blocker_action_disabled),
                    getString(R.string.tv_settings_ad_blocker_description_disabled), true);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final boolean enable = (action.getId() == 1);

            Analytics.logEvent(enable ? "Enabled" : "Disabled", "AdBlockerSettings");
            // save result to settings
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("enable_ad_blocker", enable);
            editor.commit();
            // Reloaded right after commit so the browser client picks up the stored value.
            BrowserClient.sInstance.loadSettings();

            if (LemonUtilities.isSdkAtLeast(21)) {
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // With no stored value, the default comes from LemonUtilities.isTv().
            setSelectedActionPosition(pref.getBoolean("enable_ad_blocker", LemonUtilities.isTv()) ? 0 : 1);
            return view;
        }
    }

    public static class InternetLockFragment extends GuidedStepFragment {

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Analytics.logScreen("InternetLockSettingsFragment", "InternetLockSettingsFragment");

            String title = getString(R.string.tv_settings_internet_lock_title);
            String breadcrumb = getString(R.string.tv_settings_title);
            String description = getString(R.string.tv_settings_internet_lock_description);

            Context context = LemonUtilities.appContext;
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_password);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // When a passcode already exists, id 1 offers changing it instead of enabling the
            // lock.
            if (InternetLockManager.hasPasscode()) {
                addItem(actions, 1, getString(R.string.tv_settings_internet_lock_action_change_passcode),
                        getString(R.string.tv_settings_internet_lock_description_change_passcode), true);
            } else {
                addItem(actions, 1, getString(R.string.tv_settings_internet_lock_action_enabled),
                        getString(R.string.tv_settings_internet_lock_description_enabled), true);
            }
            addItem(actions, 0, getString(R.string.tv_settings_internet_lock_action_disabled),
                    getString(R.string.tv_settings_internet_lock_description_disabled), true);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final boolean enable = action.getId() == 1;

            Analytics.logEvent(enable ? "Enabled" : "Disabled", "InternetLockSettings");
            Intent intent = getActivity().getIntent();
            // Nothing is stored here: the chosen id goes back on the activity's own launch intent,
            // returned as the RESULT_OK data.
            intent.putExtra("ExtraResultSelectedID", action.getId());
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());

            if (LemonUtilities.isSdkAtLeast(21)) {
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);

            // The selection follows whether a passcode exists rather than a preference.
            setSelectedActionPosition(InternetLockManager.hasPasscode() ? 0 : 1);
            return view;
        }
    }

    /**
     * Adds an enabled, focusable action; showDescription lets its description span lines.
     */
    public static void addItem(List<GuidedAction> actions, long id, String text, String extra, boolean showDescription) {
        actions.add(new GuidedAction.Builder(LemonUtilities.appContext).id(id).title(text)
                .description(extra).multilineDescription(showDescription).build());
    }

    /**
     * context must be an Activity, since it is cast for startActivityForResult. An unknown request
     * code sets no action, so the started activity finishes in onCreate. The request code passes
     * through unchanged, so the caller's onActivityResult sees 601, 602 or 603.
     */
    public static void launchSettings(Context context, int requestCode) {
        InternetLockManager.recordUsage(0L);

        Activity activity= (Activity) context;
        Intent intent = new Intent(activity.getApplicationContext(), TVSettingsActivity.class);

        String settingsAction = null;
        switch(requestCode) {
            case 601:
                settingsAction = "OverscanFixSettings";
                break;
            case 602:
                settingsAction = "InternetLockSettings";
                break;
            case 603:
                settingsAction = "AdBlockerSettings";
                break;
            default:
                break;
        }

        if (settingsAction != null) {
            intent.setAction(settingsAction);
        }
        activity.startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment, so a root fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            if ("OverscanFixSettings".equals(getIntent().getAction())) {
                GuidedStepFragment.addAsRoot(this, new OverscanFixFragment(), android.R.id.content);
            } else if ("InternetLockSettings".equals(getIntent().getAction())) {
                GuidedStepFragment.addAsRoot(this, new InternetLockFragment(), android.R.id.content);
            } else if ("AdBlockerSettings".equals(getIntent().getAction())) {
                GuidedStepFragment.addAsRoot(this, new AdBlockerFragment(), android.R.id.content);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Recorded whether or not the lock is on, unlike the base class, which records only while
        // unlocked.
        InternetLockManager.recordUsage(0L);
    }
}
