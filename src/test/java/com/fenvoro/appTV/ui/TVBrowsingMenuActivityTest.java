package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.OnItemViewClickedListener;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.app.LemonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.TabManager;

/** Each menu button hands its action to the browser screen; zoom steps the page; a tab card closes its tab; the footer shows the version. */
@RunWith(RobolectricTestRunner.class)
public class TVBrowsingMenuActivityTest {

    @After
    public void tearDown() {
        BrowserScreen.stop();
    }

    @Test
    public void buttonsSendTheirActionsZoomStepsAndATabCloses() {
        LemonActivity browser = BrowserScreen.start(Uri.parse("https://example.org/"));
        TabManager.instance.getController().openNewTab("https://example.org/b");
        TabManager.instance.getController().openNewTab("https://example.org/c");
        TVBrowsingMenuActivity.launch(browser, null, null, false);
        Intent launched;
        do {
            launched = shadowOf(browser).getNextStartedActivity();
        } while (!launched.getComponent().getClassName().equals(TVBrowsingMenuActivity.class.getName()));
        TVBrowsingMenuActivity menu = Robolectric.buildActivity(TVBrowsingMenuActivity.class, launched).setup().get();
        TVBrowsingMenuView view = (TVBrowsingMenuView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("TV Browser 1.0", view.versionTextView.getText().toString());

        View[] buttons = {view.backButton, view.nextButton, view.reloadButton, view.homeButton, view.pageUrlView};
        int[] actions = {1, 2, 3, 5, 17};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertEquals(actions[i], shadowOf(menu).getResultIntent().getIntExtra("ResultAction", -1));
        }
        view.homeButton.performLongClick();
        assertEquals(19, shadowOf(menu).getResultIntent().getIntExtra("ResultAction", -1));

        view.zoomButton.performClick();
        assertEquals(View.VISIBLE, view.zoomArea.getVisibility());
        view.zoomInButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1.1, TabManager.instance.getCurrentPage().gzf(), 1e-9);
        assertEquals("110%", view.zoomTextView.getText().toString());
        view.zoomOutButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("100%", view.zoomTextView.getText().toString());

        // the tabs row holds the tabs after the first; its card asks, then closes that tab
        assertEquals(View.VISIBLE, view.tabsContainer.getVisibility());
        ((OnItemViewClickedListener) view.tabsFragment.getOnItemViewClickedListener())
                .onItemClicked(null, TabManager.instance.getTab(1), null, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, TabManager.instance.getTabCount());
        assertEquals(0, shadowOf(menu).getResultIntent().getIntExtra("ResultAction", -1));
    }
}
