package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.app.LemonActivity;
import com.fenvoro.lemonade.notifications.ActionInfo;
import com.fenvoro.lemonade.notifications.ExtraInfo;
import com.fenvoro.puffinTV.CloudApps.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.ShadowBrowserClient;

/** The engine client's services: web notifications and their receiver, the proxy login, and the fetchers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class EngineServicesTest {
    @After
    public void closeScreen() {
        BrowserScreen.stop();
    }

    @Test
    public void notificationClickAndReplyReachTheReceiverAndTheEngine() throws Exception {
        BrowserScreen.start(null);
        Context context = RuntimeEnvironment.getApplication();
        ActionInfo reply = new ActionInfo();
        reply.type = 1;
        reply.title = "Reply";
        ExtraInfo extra = new ExtraInfo();
        extra.data = "{}";
        ReflectionHelpers.callInstanceMethod(BrowserClient.sInstance, "onDisplayNotification",
                ClassParameter.from(String.class, "n1"), ClassParameter.from(String.class, "https://news.example/"),
                ClassParameter.from(String.class, "https://news.example"), ClassParameter.from(boolean.class, false),
                ClassParameter.from(String.class, "Headline"), ClassParameter.from(String.class, "Body"),
                ClassParameter.from(int[].class, new int[0]), ClassParameter.from(long.class, 0L),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Bitmap.class, null), ClassParameter.from(Bitmap.class, null),
                ClassParameter.from(Bitmap.class, null), ClassParameter.from(ActionInfo[].class, new ActionInfo[]{reply}),
                ClassParameter.from(ExtraInfo.class, extra));
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("n1", -1);
        assertEquals("Headline", shown.extras.getString(Notification.EXTRA_TITLE));

        shown.contentIntent.send();
        Intent typed = new Intent();
        Bundle answer = new Bundle();
        answer.putCharSequence("key_text_reply", "thanks");
        RemoteInput.addResultsToIntent(shown.actions[0].getRemoteInputs(), typed, answer);
        shown.actions[0].actionIntent.send(context, 0, typed);
        shown.deleteIntent.send();
        BrowserScreen.idleUntil(() -> ShadowBrowserClient.notificationEvents.size() == 3);

        assertEquals(Arrays.asList("click n1 -1 null", "click n1 0 thanks", "close n1"), ShadowBrowserClient.notificationEvents);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://news.example", opened.getDataString());
        assertEquals(LemonActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void proxyLoginIsStoredReconnectsAndFetchesThroughTheProxy() throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            String login = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
            byte[] body = (exchange.getRequestURI() + " " + login).getBytes(StandardCharsets.UTF_8);
            if (login == null) {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"office\"");
            }
            exchange.sendResponseHeaders(login == null ? 407 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        int port = proxy.getAddress().getPort();
        ProxySelector system = ProxySelector.getDefault();
        try {
            LemonActivity activity = BrowserScreen.start(null);
            BrowserClient.sInstance.onNeedProxyAuthenticationNativeCallback(2, "127.0.0.1", port, "office");
            AlertDialog login = activity.authDialog;
            ((EditText) login.findViewById(R.id.auth_username)).setText("ann");
            ((EditText) login.findViewById(R.id.auth_password)).setText("secret");
            login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ProxySetting stored = LemonUtilities.proxyCache.get(0);
            assertEquals(Arrays.asList(2, "127.0.0.1", port, "ann", "secret"),
                    Arrays.asList(stored.mType, stored.mAddress, stored.mPort, stored.mUsername, stored.mPassword));
            assertEquals("secret", BrowserClient.sInstance.lcd("127.0.0.1:" + port + ":P"));
            assertEquals(1, ShadowBrowserClient.reconnects);
            BrowserScreen.idleUntil(() -> BrowserClient.sInstance.isConnected());
            assertTrue(BrowserClient.sInstance.isConnected());

            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            URLFetcher fetcher = URLFetcher.getInstanceNativeCallback("http://site.example/news");
            assertEquals("http://site.example/news Basic YW5uOnNlY3JldA==", fetcher.StartNativeCallback());
        } finally {
            ProxySelector.setDefault(system);
            proxy.stop(0);
        }
    }

    @Test
    public void fetchersGetPagesFromThisMachine() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("page " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            URLFetcher fetcher = URLFetcher.getInstanceNativeCallback(base + "/form");
            fetcher.setMethodNativeCallback("POST");
            fetcher.setPostDataNativeCallback("q=1");
            assertEquals("page POST /form", fetcher.StartNativeCallback());
            assertEquals(200, fetcher.getResponseCodeNativeCallback());

            final RelayFetcher.FetchResult[] result = new RelayFetcher.FetchResult[1];
            new RelayFetcher(base + "/relay", "GET", null, null, null, fetched -> result[0] = fetched);
            BrowserScreen.idleUntil(() -> result[0] != null);
            assertEquals(Arrays.asList(200, "page GET /relay".length()), Arrays.asList(result[0].status, result[0].length));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpsFetcherTakesHostnamesWithoutTheBundledCertificates() throws Exception {
        URLFetcher fetcher = URLFetcher.getInstanceNativeCallback("https://site.example/news");
        fetcher.setHostnameNativeCallback("site.example");
        fetcher.addHostnamesNativeCallback(new String[] {"www.site.example"});
        assertEquals(null, fetcher.hostnameVerifier);
    }
}
