package com.fenvoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.fenvoro.appTV.ui.TVMainActivity;
import com.fenvoro.lemonade.BrowserClient;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BrowsingTvView;
import unnamed.TabManager;

/**
 * The start: the launcher leads to the browser screen showing a page; on the blank homepage it then
 * asks the TV home for a site once the engine is connected, and the splash goes once the page has
 * loaded after the connect. Also the README's start command, which
 * prints what shows and saves a screenshot (-Dapp.screenshot=FILE; -Dapp.url=URL opens a link).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @After
    public void closeScreen() {
        BrowserScreen.stop();
    }

    @Test
    public void launcherShowsBrowserScreenThenGoesHome() throws Exception {
        String url = System.getProperty("app.url");
        LemonActivity activity = BrowserScreen.start(url == null ? null : Uri.parse(url));
        assertNotNull(TabManager.instance.getCurrentPage());
        assertEquals(View.GONE, ((BrowsingTvView) activity.layout).tvSplashView.getVisibility());
        BrowserClient.sInstance.loadSettings(); // as the page's surface does once it has a size
        assertEquals(5, BrowserClient.sInstance.getFlashQualitySettingNativeCallback());
        ShadowActivity.IntentForResult home = shadowOf(activity).peekNextStartedActivityForResult();
        if (url == null) {
            assertEquals(1, home.requestCode);
            assertEquals(TVMainActivity.class.getName(), home.intent.getComponent().getClassName());
        }
        System.out.println("Showing: " + activity.getClass().getName() + " with page " + TabManager.instance.getUrl()
                + (home != null && home.requestCode == 1 ? "; asked the TV home (" + home.intent.getComponent().getClassName() + ") for a site" : ""));
        String screenshot = System.getProperty("app.screenshot");
        if (screenshot != null) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + screenshot);
        }
    }
}
