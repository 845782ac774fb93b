package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.model.UrlSuggestion;
import com.fenvoro.lemonade.BrowserClient;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.SuggestionServer;
import unnamed.NotificationHelper;
import unnamed.TabManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TVSearchActivityTest {

    /** The next activity starts a new engine client; the host answers the download service binding as a device does. */
    static void startEngine() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        // as in a fresh process, one client and its notification helper
        BrowserClient.sInstance = null;
        NotificationHelper.instance = null;
    }

    @After
    public void tearDown() {
        BrowserScreen.stop();
    }

    @Test
    public void typedUrlReturnsToTheBrowserWhichOpensIt() {
        LemonActivity browser = BrowserScreen.start(null);
        TVSearchActivity.startSearch(browser);
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(801, request.requestCode);
        TVSearchActivity activity = Robolectric.buildActivity(TVSearchActivity.class, request.intent).setup().get();
        // the voice search that opens first is left for the keyboard
        activity.searchFragment.searchEditText.requestFocus();
        activity.searchFragment.searchEditText.setText("example.com");
        activity.searchFragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("example.com", result.getStringExtra("ResultQuery"));

        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, result);
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().equals("http://example.com/"));
        assertEquals("http://example.com/", TabManager.instance.getUrl());
    }

    @Test
    public void menuUrlBarOpensTheSearchScreenWithTheCurrentUrlToEdit() {
        LemonActivity browser = BrowserScreen.start(Uri.parse("https://example.org/"));
        TVBrowsingMenuActivity.launch(browser, null, null, false);
        ShadowActivity.IntentForResult menu = shadowOf(browser).getNextStartedActivityForResult();
        shadowOf(browser).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ResultAction", 17));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(801, request.requestCode);
        TVSearchActivity activity = Robolectric.buildActivity(TVSearchActivity.class, request.intent).setup().get();
        // the automatic voice search would have cleared the field by now
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("https://example.org/", activity.searchFragment.searchEditText.getText().toString());
    }

    @Test
    public void submittedQueryIsOfferedOnTheNextEmptySearchScreen() {
        startEngine();
        TVSearchFragment first = Robolectric.buildActivity(TVSearchActivity.class).setup().get().searchFragment;
        first.searchEditText.requestFocus();
        first.searchEditText.setText("example.net");
        first.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TVSearchFragment next = Robolectric.buildActivity(TVSearchActivity.class).setup().get().searchFragment;
        ShadowLooper.idleMainLooper();
        assertEquals("example.net", ((ListRow) next.rowsAdapter.get(0)).getAdapter().get(0));
    }

    @Test
    public void suggestionFromTheServiceIsOfferedAndPickingItReturnsIt() throws Exception {
        SuggestionServer server = SuggestionServer.start(SuggestionServer.PORT, SuggestionServer.DEFAULT_DATA, 60_000L);
        try {
            startEngine();
            TVSearchActivity activity = Robolectric.buildActivity(TVSearchActivity.class).setup().get();
            TVSearchFragment fragment = activity.searchFragment;
            fragment.setSearchQuery("example s");
            for (int i = 0; i < 100 && fragment.rowsAdapter.size() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            Object item = ((ListRow) fragment.rowsAdapter.get(1)).getAdapter().get(0);
            assertEquals("example search", ((UrlSuggestion) item).keyword);

            ((OnItemViewClickedListener) fragment.getRowsSupportFragment().getOnItemViewClickedListener())
                    .onItemClicked(null, item, null, null);
            assertEquals("example search", shadowOf(activity).getResultIntent().getStringExtra("ResultQuery"));
        } finally {
            server.stop();
        }
    }
}
