package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.model.Site;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.JicamaServer;
import standin.TvProviderStandIn;
import unnamed.BookmarkTitleSaveListener;
import unnamed.ConnectionInfo;
import unnamed.DownloadDatabase;
import unnamed.HistoryDatabase;
import unnamed.ClearTmpBookmarksListener;
import unnamed.TabManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVMainActivityTest {
    JicamaServer server;
    SharedPreferences prefs;
    ActivityController<TVMainActivity> home;

    @Before
    public void startService() throws Exception {
        server = JicamaServer.start(0, JicamaServer.DEFAULT_DATA, 60_000L);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString(JicamaClient.PREF_BASE_URL, server.baseUrl()).commit();
        TVMainFragment.cachedCategories = null;
        TVMainFragment.lastClickedRow = -1;
        // Robolectric binds services without running them; the app's download service answers by name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PuffinDownloadService.class), null);
    }

    @After
    public void stopService() {
        server.stop();
        BrowserScreen.stop();
    }

    /** The home as the browser screen starts it (request 1), so a chosen site is its result. */
    TVMainFragment launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVMainActivity.class);
        ActivityController<TVMainActivity> controller = home = Robolectric.buildActivity(TVMainActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.fenvoro.puffinTV.CloudApps", "com.fenvoro.app.LemonActivity"));
        return controller.setup().get().mainFragment;
    }

    /** Runs the main looper until the condition holds (replies come from the service), at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    static List<String> headers(TVMainFragment fragment) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < fragment.mainAdapter.size(); i++) {
            headers.add(((ListRow) fragment.mainAdapter.get(i)).getHeaderItem().getName());
        }
        return headers;
    }

    static ListRow row(TVMainFragment fragment, String header) {
        return (ListRow) fragment.mainAdapter.get(headers(fragment).indexOf(header));
    }

    @Test
    public void homeShowsTheServicesSiteRowsAndAClickedSiteGoesBackToTheBrowser() throws Exception {
        TVMainFragment fragment = launch();
        waitFor(() -> headers(fragment).contains("Sports"));
        assertTrue(headers(fragment).toString(), headers(fragment).containsAll(List.of("News", "Videos    Popular", "Sports")));

        View root = fragment.getActivity().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/tv-home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ListRow news = row(fragment, "News");
        fragment.new ItemClickListener().onItemClicked(null, news.getAdapter().get(0), null, news);
        Activity activity = fragment.getActivity();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://news.example.org/", shadowOf(activity).getResultIntent().getData().toString());
    }

    @Test
    public void backGoesFromTheRowsToTheHeadersThenAsksTheBrowserToExit() throws Exception {
        // Coming back to the last clicked card shows the rows without the headers.
        TVMainFragment.lastClickedRow = 2;
        TVMainFragment.lastClickedItem = 0;
        TVMainFragment fragment = launch();
        waitFor(() -> !fragment.isShowingHeaders());
        Activity activity = fragment.getActivity();
        activity.onBackPressed();
        waitFor(fragment::isShowingHeaders);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("ExitApp", shadowOf(activity).getResultIntent().getStringExtra("SpecialAction"));
    }

    /** The home, launched once https://sent.example/ is pushed to this device, with its pushed row showing. */
    TVMainFragment launchWithAPushedLink() throws InterruptedException {
        LemonUtilities.setContext(RuntimeEnvironment.getApplication());
        server.pushed.put(LemonUtilities.getDeviceId(), new ArrayList<>(List.of("https://sent.example/")));
        TVMainFragment fragment = launch();
        waitFor(() -> headers(fragment).contains(fragment.getString(R.string.tv_main_header_pushed_urls)));
        return fragment;
    }

    @Test
    public void aPushedUrlShowsOpensAsPushedAndIsCleared() throws Exception {
        TVMainFragment fragment = launchWithAPushedLink();
        String sent = fragment.getString(R.string.tv_main_header_pushed_urls);

        ListRow pushed = row(fragment, sent);
        // The row holds Refresh, the pushed site, and Clear.
        fragment.new ItemClickListener().onItemClicked(null, pushed.getAdapter().get(1), null, pushed);
        Intent result = shadowOf(fragment.getActivity()).getResultIntent();
        assertEquals("https://sent.example/", result.getStringExtra("FromPushedUrl"));

        fragment.new ItemClickListener().onItemClicked(null, pushed.getAdapter().get(2), null, pushed);
        waitFor(() -> !headers(fragment).contains(sent));
        assertFalse(headers(fragment).contains(sent));
        assertTrue(server.pushed.get(LemonUtilities.getDeviceId()).isEmpty());
    }

    @Test
    public void pushedLinksReplacedByAsManyOthersAreShown() throws Exception {
        TVMainFragment fragment = launchWithAPushedLink();
        String sent = fragment.getString(R.string.tv_main_header_pushed_urls);

        server.pushed.put(LemonUtilities.getDeviceId(), new ArrayList<>(List.of("https://other.example/")));
        // The home asks the service again every 10 s.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> ((Site) row(fragment, sent).getAdapter().get(1)).siteUrl.equals("https://other.example/"));
        assertEquals("https://other.example/", ((Site) row(fragment, sent).getAdapter().get(1)).siteUrl);
    }

    @Test
    public void aPageInstallsAWebAppAsAProgramOfTheHomeScreenChannel() throws Exception {
        Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv");
        launch();
        BrowserClient client = BrowserClient.sInstance;
        assertEquals("false", client.onReceiveWebMessageNativeCallback("IsWebAppInstalledV2,{\"id\":\"app1\"}"));
        client.dispatchAsyncMessage("InstallWebAppV2,{\"id\":\"app1\",\"shortName\":\"App\",\"name\":\"An App\","
                + "\"url\":\"https://app.example/\",\"icon\":\"https://app.example/icon.png\"}", 1L);
        assertEquals("true", client.onReceiveWebMessageNativeCallback("IsWebAppInstalledV2,{\"id\":\"app1\"}"));
        assertTrue(client.onReceiveWebMessageNativeCallback("QueryInstalledWebAppV3").contains("app1"));
    }

    @Test
    public void aWebAppGivenByIdAndMd5AloneIsInstalled() throws Exception {
        Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv");
        launch();
        BrowserClient client = BrowserClient.sInstance;
        client.dispatchAsyncMessage("InstallWebAppV2,{\"id\":\"app1\",\"md5\":\"0f3c\"}", 1L);
        assertEquals("true", client.onReceiveWebMessageNativeCallback("IsWebAppInstalledV2,{\"id\":\"app1\"}"));
    }

    @Test
    public void aWebAppOpenedByItsIdAloneOpensItsStoredLink() throws Exception {
        Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv");
        BrowserScreen.start(Uri.parse("https://a.example/"));
        BrowserClient client = BrowserClient.sInstance;
        client.dispatchAsyncMessage("InstallWebAppV2,{\"id\":\"app1\",\"shortName\":\"App\",\"name\":\"An App\","
                + "\"url\":\"https://app.example/\",\"icon\":\"https://app.example/icon.png\"}", 1L);
        client.dispatchAsyncMessage("OpenWebApp,{\"id\":\"app1\",\"md5\":\"0f3c\"}", 2L);
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().equals("https://app.example/"));
        assertEquals("https://app.example/", TabManager.instance.getUrl());
    }

    @Test
    public void aBookmarkIsRenamedAndRemovedWithTheSlotsClosingUp() throws Exception {
        prefs.edit().putInt("PuffinTV_TmpBookmark_Count", 2)
                .putString("PuffinTV_TmpBookmark_Title_1", "Old").putString("PuffinTV_TmpBookmark_Url_1", "https://old.example/")
                .putString("PuffinTV_TmpBookmark_Title_2", "New").putString("PuffinTV_TmpBookmark_Url_2", "https://new.example/").commit();
        TVMainFragment fragment = launch();
        // Newest first: slot 2, then slot 1.
        Site newest = (Site) fragment.bookmarksAdapter.get(0);
        assertEquals("https://new.example/", newest.siteUrl);

        EditText title = new EditText(fragment.getActivity());
        title.setText("Renamed");
        new BookmarkTitleSaveListener(fragment, title, prefs, newest, 2).onClick(null, 0);
        assertEquals("Renamed", ((Site) fragment.bookmarksAdapter.get(0)).title);

        new ClearTmpBookmarksListener(fragment, 2, prefs, (Site) fragment.bookmarksAdapter.get(1)).onClick(null);
        assertEquals(1, prefs.getInt("PuffinTV_TmpBookmark_Count", 0));
        assertEquals("https://new.example/", prefs.getString("PuffinTV_TmpBookmark_Url_1", ""));
        assertEquals(1, fragment.bookmarksAdapter.size());
    }

    @Test
    public void bookmarksRemovedFromTheMenuLeaveBlankSlotsThatTheHomesRowAndDeleteSkip() throws Exception {
        // Three pages bookmarked from the browsing menu, then the middle one removed there.
        LemonActivity browser = BrowserScreen.start(Uri.parse("https://a.example/"));
        for (String url : new String[]{"https://b.example/", "https://c.example/", "https://b.example/", null}) {
            browser.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("ResultAction", 4));
            if (url != null) {
                TabManager.instance.getCurrentPage().loadUrl(url);
                BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().equals(url));
            }
        }
        TVMainFragment fragment = launch();
        ListRow bookmarks = row(fragment, "My Bookmarks");
        Site oldest = (Site) bookmarks.getAdapter().get(1);
        assertEquals("https://a.example/", oldest.siteUrl);
        Presenter presenter = bookmarks.getAdapter().getPresenter(oldest);
        Presenter.ViewHolder card = presenter.onCreateViewHolder(new FrameLayout(fragment.getActivity()));
        presenter.onBindViewHolder(card, oldest);
        card.view.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_bookmark_remove_btn).performClick();
        assertEquals("", prefs.getString("PuffinTV_TmpBookmark_Url_1", ""));
        assertEquals("https://c.example/", prefs.getString("PuffinTV_TmpBookmark_Url_2", ""));
        assertEquals(1, fragment.bookmarksAdapter.size());
        assertEquals(2, ((Site) fragment.bookmarksAdapter.get(0)).siteId);

        // The last one removed from the menu leaves no empty row on the home.
        TabManager.instance.getCurrentPage().loadUrl("https://c.example/");
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().equals("https://c.example/"));
        browser.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("ResultAction", 4));
        assertFalse(headers(launch()).contains("My Bookmarks"));
    }

    @Test
    public void clearedHistoryLeavesTheDownloadsRowWhenTheHomeComesBack() throws Exception {
        BrowserScreen.start(Uri.parse("https://a.example/"));
        DownloadDatabase.normal = null;
        DownloadDatabase.getInstance().insertRecord(new ConnectionInfo("7", "1", "http://127.0.0.1:9/a.bin", "a.bin",
                "application/octet-stream", "", "", 10, "127.0.0.1", 8000, false), "/sdcard/a.bin", 10, 0L, "", "a.bin");
        waitFor(() -> {
            try (Cursor visits = HistoryDatabase.queryHistories(0L, 1)) {
                return visits.getCount() > 0;
            }
        });
        TVMainFragment fragment = launch();
        String downloads = fragment.getString(R.string.tv_main_header_download_items);
        waitFor(() -> headers(fragment).contains("Sports"));
        ListRow history = row(fragment, "Recent History");
        fragment.new ItemClickListener().onItemClicked(null, history.getAdapter().get(0), null, history);
        // back from another screen, the site rows are laid out again after the kept rows
        home.pause().resume();
        assertTrue(headers(fragment).toString(), headers(fragment).containsAll(List.of("Recent History", downloads, "Sports")));
        DownloadDatabase.normal = null;
    }

    @Test
    public void internetLockLeftDisabledWithoutAPasscodeAsksForNone() {
        TVMainFragment fragment = launch();
        Activity activity = fragment.getActivity();
        // the passcode screen asks the system for the top task, as on a TV
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        ListRow settings = row(fragment, fragment.getString(R.string.tv_settings_title));
        fragment.new ItemClickListener().onItemClicked(null, "Internet Lock", null, settings);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        TVSettingsActivity screen = Robolectric.buildActivity(TVSettingsActivity.class, request.intent).setup().get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(screen.getFragmentManager());
        // "Disabled" is the choice shown; taking it leaves things as they are
        step.onGuidedActionClicked(step.getActions().get(step.getSelectedActionPosition()));
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
