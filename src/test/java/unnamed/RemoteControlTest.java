package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.net.nsd.NsdManager;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.ui.TVSearchActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A phone on the control socket gets the page's title and URL, and its URL and back commands reach the browser, also through an open search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class RemoteControlTest {
    @After
    public void closeScreen() {
        BrowserScreen.stop();
    }

    @Test
    public void phoneGetsTitleAndUrlAndDrivesTheBrowser() throws Exception {
        LemonActivity activity = BrowserScreen.start(Uri.parse("https://example.org/"));
        LocalServiceHost host = ControlHost.ServiceRegistryHolder.instance.localServiceHost;
        NsdManager nsd = (NsdManager) activity.getSystemService(Context.NSD_SERVICE);
        assertEquals(host.port, shadowOf(nsd).getRegisteredServiceInfo(host.advertiser.registrationListener).getPort());
        BrowserScreen.idleUntil(() -> ControlHost.ServiceRegistryHolder.instance.lastTitle != null);
        try (Socket phone = new Socket("127.0.0.1", host.port)) {
            phone.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(phone.getInputStream());
            assertEquals(3, in.readByte());
            assertEquals(TabManager.instance.getTitle(), read(in));
            assertEquals(4, in.readByte());
            assertEquals("https://example.org/", read(in));
            DataOutputStream out = new DataOutputStream(phone.getOutputStream());
            send(out, 12, "https://example.org/next");
            BrowserScreen.idleUntil(() -> TabManager.instance.getTabCount() == 2);
            assertEquals("https://example.org/next", TabManager.instance.getUrl());
            send(out, 0, "");
            BrowserScreen.idleUntil(() -> TabManager.instance.getTabCount() == 1);
            assertEquals("https://example.org/", TabManager.instance.getUrl());
        }
    }

    @Test
    public void linkSentWhileTheSearchScreenIsOpenOpensInTheBrowser() throws Exception {
        LemonActivity browser = BrowserScreen.start(Uri.parse("https://example.org/"));
        TVSearchActivity.startSearch(browser);
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        TVSearchActivity search = Robolectric.buildActivity(TVSearchActivity.class, request.intent).setup().get();
        shadowOf(search).setCallingActivity(browser.getComponentName());
        try (Socket phone = new Socket("127.0.0.1", ControlHost.ServiceRegistryHolder.instance.localServiceHost.port)) {
            send(new DataOutputStream(phone.getOutputStream()), 12, "https://example.org/sent");
            BrowserScreen.idleUntil(search::isFinishing);
        }
        shadowOf(browser).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().equals("https://example.org/sent"));
        assertEquals("https://example.org/sent", TabManager.instance.getUrl());
    }

    private static String read(DataInputStream in) throws Exception {
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        return new String(payload, StandardCharsets.UTF_8);
    }

    private static void send(DataOutputStream out, int type, String payload) throws Exception {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        out.writeByte(type);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }
}
