package com.garrobex.mobile.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Surface;

import com.garrobex.mobile.sdk.AdEvent;
import com.garrobex.mobile.sdk.DataFetcher;
import com.garrobex.mobile.sdk.EmptyPlaylistException;
import com.garrobex.mobile.sdk.PlayerEvent;
import com.garrobex.mobile.sdk.TrackingClient;
import com.garrobex.mobile.sdk.TrackingContext;
import com.garrobex.mobile.sdk.VideoStatsReporter;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.renderer.VideoDecoder;
import com.garrobex.mobile.sdk.renderer.VideoSurfaceListener;
import com.garrobex.mobile.sdk.renderer.VideoTextureView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.ShadowDuktape;
import standin.VideoSdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneSDKTest {
    private VideoSdkServer server;
    private final Object[] result = new Object[1];

    @Before
    public void startServer() throws Exception {
        server = new VideoSdkServer(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(OneSDKBuilder.CONFIG_URL_KEY, server.configUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock included, until done or 10 s have passed. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private OneSDK createSdk() throws InterruptedException {
        new OneSDKBuilder(RuntimeEnvironment.getApplication()).create(new OneSDKBuilder.Callback() {
            @Override
            public void onSuccess(OneSDK sdk) {
                result[0] = sdk;
            }

            @Override
            public void onFailure(Exception e) {
                result[0] = e;
            }
        });
        await(() -> result[0] != null);
        return (OneSDK) result[0];
    }

    private Object lookUp(OneSDK sdk, String playlistId) throws InterruptedException {
        result[0] = null;
        sdk.requestPlaylist(playlistId, new VideoProvider.Callback() {
            @Override
            public void success(VideoProviderResponse response) {
                result[0] = response;
            }

            @Override
            public void error(Exception e) {
                result[0] = e;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void createPostsLocalConfigAndBuildsSdkFromTheAnswer() throws Exception {
        OneSDK sdk = createSdk();

        JSONObject sent = new JSONObject(server.configRequests.get(0)).getJSONObject("context");
        assertEquals("android", sent.getJSONObject("device").getString("platform"));
        assertEquals("flat", sent.getJSONObject("sdk").getJSONArray("renderers").getJSONObject(0).getString("id"));
        assertEquals(server.base + "/video", sdk.config.services.video.url);
        assertTrue(sdk.config.tracking instanceof SdkConfig.Tracking.Native);
    }

    @Test
    public void playlistLookupSendsTheRequestAndParsesTheAnswer() throws Exception {
        VideoProviderResponse response = (VideoProviderResponse) lookUp(createSdk(), "trending");

        JSONObject sent = new JSONObject(server.videoRequests.get(0)).getJSONObject("player");
        assertEquals("trending", sent.getString("playlistId"));
        assertEquals("tv", sent.getJSONObject("context").getString("site"));
        assertEquals(4, response.playlistItems.length);
        VideoProviderResponse.Video first = response.playlistItems[0].video;
        assertEquals("Harbour at dawn", first.title);
        assertEquals("flat@1.0", first.renderer);
        assertEquals(server.base + "/thumb/v1.png", first.thumbnails.get(new androidx.core.util.Pair<>(320, 180)));
        assertEquals(server.base + "/subs/v1.vtt", first.subtitlesUrl);
        VideoProviderResponse.Video second = response.playlistItems[1].video;
        assertEquals(server.base + "/ads/pre.xml", second.preroll.url);
        assertEquals(30, second.mids.get(0).timeSec);
        assertEquals(4500, response.adSettings.hardTimeout);
        assertEquals("v4", response.trackingContext.vid[3]);
    }

    @Test
    public void unknownPlaylistFailsAsEmpty() throws Exception {
        assertTrue(lookUp(createSdk(), "no-such-list") instanceof EmptyPlaylistException);
    }

    @Test
    public void playingToTheEndSendsImpressionsStatsAndTelemetry() throws Exception {
        OneSDK sdk = createSdk();
        Player player = sdk.createPlayer((VideoProviderResponse) lookUp(sdk, "trending"));
        player.start(0, (video, callback) -> new VideoDecoder(null, video.url, video.subtitlesUrl, callback).start());

        await(() -> server.pixels.stream().anyMatch(p -> p.startsWith("trk/video-stats.gif")));
        List<String> impressions = server.pixels.stream().filter(p -> p.startsWith("trk/video-impression.gif?"))
                .collect(Collectors.toList());
        assertEquals(4, impressions.size());
        assertTrue(impressions.get(3), impressions.get(3).contains("vid=v4") && impressions.get(3).contains("seq=3"));
        String stats = server.pixels.stream().filter(p -> p.startsWith("trk/video-stats.gif?")).findFirst().get();
        assertTrue(stats, stats.contains("nv=4"));
        assertTrue(server.telemetry.toString(), server.telemetry.stream().anyMatch(t -> t.contains("\"subtitlesEnabled\"")));
    }

    @Test
    public void javaScriptTrackingRunsTheMetricsScript() throws Exception {
        server.tracking = "javascript";
        OneSDK sdk = createSdk();
        Player player = sdk.createPlayer((VideoProviderResponse) lookUp(sdk, "trending"));
        player.start(0, (video, callback) -> new VideoDecoder(null, video.url, video.subtitlesUrl, callback).start());

        await(() -> server.pixels.stream().anyMatch(p -> p.startsWith("trk/js-beacon.gif?pid=p1")));
        assertTrue(ShadowDuktape.scripts.stream().anyMatch(s -> s.contains("function onemobilesdk_analytics")));
        assertTrue(ShadowDuktape.scripts.stream().anyMatch(s -> s.startsWith("processor.props({")));
        player.release();
    }

    @Test
    public void adCountedByItsFirstProgressIsNotCountedAgainByItsAdStartedEvent() throws Exception {
        OneSDK sdk = createSdk();
        VideoProviderResponse response = (VideoProviderResponse) lookUp(sdk, "trending");
        VideoStatsReporter reporter = new VideoStatsReporter(new TrackingContext(new TrackingClient(sdk.host), response.trackingContext));

        Properties adShowing = new Properties();
        adShowing.playlistItem.video = new VideoProperties();
        adShowing.session.id = "s1";
        adShowing.ad.time = new TimeProperties();
        reporter.handleEvent(new PlayerEvent(PlayerEvent.EventType.AD, "ad1",
                Collections.singletonList(new AdEvent(AdEvent.AdEventType.AdStarted))), adShowing);
        Properties completed = new Properties();
        completed.playlistItem.video = new VideoProperties();
        completed.playlistItem.video.isVideoStreamPlaying = true;
        completed.session.id = "s1";
        completed.isSessionCompleted = true;
        reporter.handleEvent(new PlayerEvent(PlayerEvent.EventType.CONTENT, "s1", Collections.emptyList()), completed);

        await(() -> server.pixels.stream().anyMatch(p -> p.startsWith("trk/video-stats.gif?")));
        String stats = server.pixels.stream().filter(p -> p.startsWith("trk/video-stats.gif?")).findFirst().get();
        assertTrue(stats, stats.contains("&ac=1&"));
    }

    /** Robolectric's test timeout only interrupts the test thread, which a socket read ignores, so the wait is bounded here. */
    @Test
    public void fetchGivesUpOnAServerThatNeverAnswers() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            DataFetcher.Task task = new DataFetcher.Task(new DataFetcher.Listener() {
                @Override
                public void onSuccess(byte[] payload) {
                    result[0] = payload;
                }

                @Override
                public void onError(Exception error) {
                    result[0] = error;
                }
            }, "test agent", 1000, 300);
            String address = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            task.onPostExecute(CompletableFuture.supplyAsync(() -> task.doInBackground(address)).get(10, TimeUnit.SECONDS));
        }
        assertTrue(String.valueOf(result[0]), result[0] instanceof SocketTimeoutException);
    }

    @Test
    public void textureViewTellsItsListenerBeforeTheSurfaceIsReleased() {
        boolean[] validWhenTold = new boolean[1];
        VideoTextureView view = new VideoTextureView(RuntimeEnvironment.getApplication(), new VideoSurfaceListener() {
            @Override
            public void onVideoSurfaceAvailable(Surface surface) {
                result[0] = surface;
            }

            @Override
            public void onVideoSurfaceReleased(Surface surface) {
                validWhenTold[0] = surface == result[0] && surface.isValid();
            }

            @Override
            public void onVideoSurfaceResized(int resultWidth, int resultHeight) {
            }
        });
        SurfaceTexture texture = new SurfaceTexture(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 180);
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);

        assertTrue("the listener got a released Surface", validWhenTold[0]);
        assertFalse(((Surface) result[0]).isValid());
    }
}
