package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.app.LemonActivity;
import com.fenvoro.puffinTV.CloudApps.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowPuffinPage;

/** The remote's keys on the browser screen, as LemonActivity.dispatchKeyEvent hands them to TvController. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TvControllerTest {
    @After
    public void closeScreen() {
        BrowserScreen.stop();
    }

    private static void press(LemonActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void hold(LemonActivity activity, int keyCode, long millis) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ShadowPuffinPage page() {
        return org.robolectric.shadow.api.Shadow.extract(TabManager.instance.getCurrentPage());
    }

    @Test
    public void dpadMovesTheCursorAndCenterClicksThere() {
        LemonActivity activity = BrowserScreen.start(Uri.parse("https://example.org/"));
        hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 100); // the first press brings up the cursor
        PuffinMouseCursorPad pad = ((BrowsingTvView) activity.layout).mousePad;
        Rect start = pad.getMouseCursorRect();
        hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 300);
        Rect moved = pad.getMouseCursorRect();
        assertTrue(moved.left > start.left + 50);
        assertEquals(start.top, moved.top);

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        int[] tip = new int[4];
        pad.getCursorScreenBounds(tip);
        assertTrue(page().input.contains("click"));
        assertTrue(page().input.contains("mouse 1 " + tip[2] + "," + tip[3]));
    }

    @Test
    public void theCursorStillMovesAfterALoadStartedWhileAKeyWasHeld() {
        LemonActivity activity = BrowserScreen.start(Uri.parse("https://example.org/"));
        hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 100);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TabManager.instance.getCurrentPage().loadUrl("https://example.org/next");
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().endsWith("next"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        PuffinMouseCursorPad pad = ((BrowsingTvView) activity.layout).mousePad;
        Rect start = pad.getMouseCursorRect();
        hold(activity, KeyEvent.KEYCODE_DPAD_LEFT, 300);
        assertTrue(pad.getMouseCursorRect().left < start.left - 50);
    }

    @Test
    public void backGoesBackThenArmsExitOnTheFirstPage() {
        LemonActivity activity = BrowserScreen.start(null, "https://example.org/");
        TabManager.instance.getCurrentPage().loadUrl("https://example.org/next");
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().endsWith("next"));

        press(activity, KeyEvent.KEYCODE_BACK);
        BrowserScreen.idleUntil(() -> TabManager.instance.getUrl().equals("https://example.org/"));
        assertEquals("https://example.org/", TabManager.instance.getUrl());

        press(activity, KeyEvent.KEYCODE_BACK);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.browserController.backPressed);
        assertEquals(activity.getString(R.string.tv_toast_press_back_to_exit), ShadowToast.getTextOfLatestToast());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
