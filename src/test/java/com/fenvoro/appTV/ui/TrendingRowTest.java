package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.leanback.widget.ListRow;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.JicamaServer;
import standin.VideoSdkServer;
import unnamed.ImageCard;

@RunWith(RobolectricTestRunner.class)
public class TrendingRowTest {
    JicamaServer home;
    VideoSdkServer videos;

    @Before
    public void startServices() throws Exception {
        home = JicamaServer.start(0, JicamaServer.DEFAULT_DATA, 60_000L);
        videos = new VideoSdkServer(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(JicamaClient.PREF_BASE_URL, home.baseUrl())
                .putString(OneSDKBuilder.CONFIG_URL_KEY, videos.configUrl()).commit();
        TVMainFragment.cachedCategories = null;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PuffinDownloadService.class), null);
        System.setProperty("engine.qpd.treding_list", "trending");
    }

    @After
    public void stopServices() {
        System.clearProperty("engine.qpd.treding_list");
        home.stop();
        videos.stop();
    }

    TVMainFragment launch() {
        ActivityController<TVMainActivity> controller = Robolectric.buildActivity(TVMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TVMainActivity.class));
        return controller.setup().get().mainFragment;
    }

    /** Runs the main looper, its clock included, until the condition holds, at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void trendingRowShowsTheVideosAndAClickPlaysToTheEndAndCloses() throws Exception {
        TVMainFragment fragment = launch();
        waitFor(() -> fragment.trendingAdapter != null && fragment.trendingAdapter.size() == 3);
        ListRow row = TVMainActivityTest.row(fragment, "Trending Videos");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().size(); i++) titles.add(((ImageCard) row.getAdapter().get(i)).title);
        // The third video has no thumbnail, so it has no card, but the fourth keeps its index.
        assertEquals(List.of("Harbour at dawn", "Mountain rail", "City lights"), titles);
        ImageCard last = (ImageCard) row.getAdapter().get(2);
        assertEquals(3, last.videoIndex);
        assertEquals(videos.base + "/thumb/v4.png", last.imageUrl);

        fragment.new ItemClickListener().onItemClicked(null, last, null, row);
        TVMainActivity activity = (TVMainActivity) fragment.getActivity();
        assertTrue(activity.trendPlaying);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        waitFor(() -> !activity.trendPlaying && videos.pixels.stream().anyMatch(p -> p.startsWith("trk/video-stats.gif")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(videos.pixels.toString(), videos.pixels.stream().anyMatch(p -> p.startsWith("trk/video-impression.gif") && p.contains("vid=v4")));
    }

    @Test
    public void anUnknownTrendingIdRemovesTheRowWithItsMessage() throws Exception {
        System.setProperty("engine.qpd.treding_list", "no-such-list");
        TVMainFragment fragment = launch();
        String message = fragment.getString(com.fenvoro.puffinTV.CloudApps.R.string.tv_trending_load_failed);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()) && TVMainActivityTest.headers(fragment).contains("Sports"));
        assertNull(fragment.trendingAdapter);
        assertFalse(TVMainActivityTest.headers(fragment).contains("Trending Videos"));
    }
}
