package com.fenvoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PuffinPageListener;

/** A tab's page loads URLs; its listeners hear each URL and title, and back returns to the previous URL. */
@RunWith(RobolectricTestRunner.class)
public class TabTest {

    @Test
    public void pageLoadsUrlsAndGoesBack() {
        // The host answers the download service binding with the service's name, as a device does.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> heard = new ArrayList<>();
        final PuffinPage.NavigationListener navigation = new PuffinPage.NavigationListener() {
            @Override
            public void onNavigationHistoryChanged(PuffinPage page, NavigationHistoryInfo info) {
            }

            @Override
            public void onUrlLoaded(PuffinPage page, String url) {
                heard.add(url);
            }

            @Override
            public void onReceivedTitle(PuffinPage page, String title) {
                heard.add(title);
            }

            @Override
            public void onPageLoadUrl(PuffinPage page, String url) {
            }

            @Override
            public void onNewPageRequested(PuffinPage page, String url, boolean background) {
            }

            @Override
            public void onExternalUrl(PuffinPage page, String url) {
            }
        };
        PuffinPageListener host = new PuffinPageListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPageChanged(PuffinPage page) {
            }

            @Override
            public boolean isFullscreen() {
                return false;
            }

            @Override
            public void onPageLoaded(PuffinPage page) {
                page.navigationListeners.addObserver(navigation);
            }

            @Override
            public void onPageSizeChanged(int width, int height) {
            }
        };

        Tab tab = new Tab(activity, host, "http://one.example/a", 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tab.page.loadUrl("http://two.example/b");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("http://one.example/a", "one.example", "http://two.example/b", "two.example"), heard);
        assertTrue(tab.page.canGoBack());
        tab.page.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://one.example/a", tab.page.url);
        assertFalse(tab.page.canGoBack());
    }
}
