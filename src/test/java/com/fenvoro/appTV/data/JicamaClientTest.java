package com.fenvoro.appTV.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;


import com.fenvoro.lemonade.LemonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.JicamaServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JicamaClientTest {
    JicamaServer server;
    JicamaClient client;

    @Before
    public void startService() throws Exception {
        server = JicamaServer.start(0, JicamaServer.DEFAULT_DATA, 60_000L);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(JicamaClient.PREF_BASE_URL, server.baseUrl()).commit();
        LemonUtilities.setContext(app);
        JicamaClient.initialize(app);
        client = JicamaClient.getInstance();
    }

    @After
    public void stopService() {
        server.stop();
    }

    /** A callback that keeps what it gets; await runs the main looper until something arrives. */
    static class Result implements JicamaClient.OnResultCallback {
        final AtomicReference<Object> value = new AtomicReference<>();

        public void onResult(Object result) {
            value.set(result);
        }

        public void onError(String error) {
            value.set(new Exception(error));
        }

        Object await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 5000; value.get() == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            return value.getAndSet(null);
        }
    }

    @Test
    public void pushedUrlsAreListedDeletedOnceAndCleared() throws Exception {
        server.pushed.put(client.deviceId, new ArrayList<>(Arrays.asList("https://one.example/", "https://two.example/")));
        Result result = new Result();

        client.service.getRemotePushedURLs(client.deviceId, "noToken", new JicamaClient.PushedUrlsReply(client, result));
        assertEquals(Arrays.asList("https://one.example/", "https://two.example/"), result.await());
        assertEquals(2, client.pushedUrls.size());

        client.service.deleteURL("tv", client.deviceId, "https://one.example/", new JicamaClient.DeleteUrlReply(client, "https://one.example/", result));
        assertEquals(true, result.await());
        assertEquals(Arrays.asList("https://two.example/"), client.pushedUrls);
        // A URL that is no longer there is not deleted twice.
        client.service.deleteURL("tv", client.deviceId, "https://one.example/", new JicamaClient.DeleteUrlReply(client, "https://one.example/", result));
        assertEquals(false, result.await());

        client.service.clearRemotePushedURLs(client.deviceId, "noToken", new JicamaClient.ClearPushedReply(client, result));
        assertEquals(true, result.await());
        assertTrue(client.pushedUrls.isEmpty());
        assertTrue(server.pushed.get(client.deviceId).isEmpty());
    }

    @Test
    public void bookmarksAreUploadedOnceUnlessReplaced() throws Exception {
        Result result = new Result();
        client.addBookmark("https://a.example/", result, false);
        assertNotNull(result.await());
        client.addBookmark("https://b.example/", result, false);
        result.await();
        client.addBookmark("https://a.example/", result, false);
        result.await();
        assertEquals(Arrays.asList("https://a.example/", "https://b.example/"), server.bookmarks.get(client.deviceId));
        client.addBookmark("https://a.example/", result, true);
        result.await();
        assertEquals(Arrays.asList("https://b.example/", "https://a.example/"), server.bookmarks.get(client.deviceId));
    }

    @Test
    public void aServiceThatIsDownReportsAnError() throws Exception {
        server.stop();
        Result result = new Result();
        client.service.getRemotePushedURLs(client.deviceId, "noToken", new JicamaClient.PushedUrlsReply(client, result));
        assertTrue(result.await() instanceof Exception);
    }
}
