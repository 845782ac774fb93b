package com.fenvoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.PuffinPage;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import standin.ShadowPuffinPage;
import standin.TvProviderStandIn;
import unnamed.DownloadNotifierHolder;
import unnamed.CrashHandlerBase;
import unnamed.CrashReporter;
import unnamed.TabManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LemonActivityTest {
    @After
    public void closeScreen() {
        BrowserScreen.stop();
    }

    private static void menu(LemonActivity activity, int action) {
        activity.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("ResultAction", action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aCrashIsRecordedThenReportedByTheNextBrowserScreen() {
        Context context = RuntimeEnvironment.getApplication();
        CrashHandlerBase recorder = CrashReporter.CrashReporterHolder.instance.crashHandler;
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler(null);
            recorder.start(context, context.getFilesDir().getPath());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertTrue(recorder.hasPendingCrash(context));
        BrowserScreen.start(null);
        assertFalse(recorder.hasPendingCrash(context));
    }

    @Test
    public void linkInTheLaunchIntentOpensInATab() {
        BrowserScreen.start(Uri.parse("puffins://example.org/news"));
        assertEquals(1, TabManager.instance.getTabCount());
        assertEquals("https://example.org/news", TabManager.instance.getUrl());
    }

    @Test
    public void aWebLinkOpenedWithTheAppGoesToItsLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        for (String link : new String[]{"http://example.org/", "https://example.org/"}) {
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(DispatcherActivity.class.getName(), context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        }
    }

    @Test
    public void aPageOpenedFromALinkInstallsAWebAppBeforeTheHomeHasShownAndOnlyWebAppsAreListed() {
        Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv");
        LemonActivity activity = BrowserScreen.start(Uri.parse("https://app.example/"));
        // Bookmarked from the menu, the page becomes a program of the home-screen channel too.
        menu(activity, 4);
        BrowserClient.sInstance.dispatchAsyncMessage("InstallWebAppV2,{\"id\":\"app1\",\"shortName\":\"App\",\"name\":\"An App\","
                + "\"url\":\"https://app.example/\",\"icon\":\"https://app.example/icon.png\"}", 1L);
        assertEquals("true", BrowserClient.sInstance.onReceiveWebMessageNativeCallback("IsWebAppInstalledV2,{\"id\":\"app1\"}"));
        assertEquals("{\"system\":[],\"user\":[\"app1\"]}", BrowserClient.sInstance.onReceiveWebMessageNativeCallback("QueryInstalledWebAppV3"));
    }

    @Test
    public void aPageTheEngineOpensShowsInANewTab() {
        BrowserScreen.start(Uri.parse("https://example.org/"));
        // A link with a target window: the engine asks the app for a new page, with no URL yet.
        PuffinPage opened = BrowserClient.sInstance.createBrowserPageNativeCallback(true, 0);
        assertEquals(2, TabManager.instance.getTabCount());
        assertSame(opened, TabManager.instance.getCurrentPage());
    }

    @Test
    public void menuResultsActOnThePage() {
        LemonActivity activity = BrowserScreen.start(Uri.parse("https://example.org/"));
        TabManager.instance.getCurrentPage().loadUrl("https://example.org/next");
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().endsWith("next"));
        ShadowPuffinPage page = Shadow.extract(TabManager.instance.getCurrentPage());

        menu(activity, 1);
        assertEquals("https://example.org/", TabManager.instance.getUrl());
        menu(activity, 2);
        assertEquals("https://example.org/next", TabManager.instance.getUrl());
        menu(activity, 3);
        assertTrue(page.input.contains("reload"));
        menu(activity, 8);
        assertEquals(2, TabManager.instance.getCurrentPage().deviceMode);
        assertTrue(page.input.contains("mode 2"));
        menu(activity, 12);
        assertTrue(TabManager.instance.getController().scrollControlMode);
        for (int opened = 0; opened < 2; opened++) {
            TabManager.instance.getController().onShortcutKey(KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("IsScrollMode", false));
        }
        menu(activity, 12);
        assertFalse(TabManager.instance.getController().scrollControlMode);
        menu(activity, 19);
        assertEquals(2, TabManager.instance.getTabCount());
    }

    @Test
    public void aCloudSaveThePageOffersLeavesOnlyItsFinishedNotification() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("download_to_where", "DROPBOX").commit();
        BrowserScreen.start(Uri.parse("https://example.org/"));
        TabManager.instance.getCurrentPage().onDownloadPromptNativeCallback("7", "https://example.org/a.bin", "a.bin",
                "application/octet-stream", "", "", 10, "", 0);
        BrowserClient.sInstance.onBrowserClientSetDownloadStateNativeCallback("7", "a.bin", "BEGIN", "", "");
        BrowserClient.sInstance.onBrowserClientSetDownloadStateNativeCallback("7", "a.bin", "IN_CLOUD_STORAGE", "", "https://cloud.test/a.bin");
        // each report was handled once: no "in progress" notification of a dropped first row stays
        for (Notification shown : shadowOf(DownloadNotifierHolder.instance.taskStore.notificationManager).getAllNotifications()) {
            assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);
        }
    }
}
