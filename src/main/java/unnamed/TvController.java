/*
 * Turns TV remote input into browsing actions and reacts to page callbacks from
 * BrowserPageController. Key down and key up events either reach the page as key pairs, move an
 * on-screen mouse cursor, or build synthetic touch gestures, depending on the key, scroll and home
 * control modes that handleIntent parses from the launching intent. Touch emulation shares
 * cursorX, cursorY, mouseActive, downTime and the move counters, and must run in the order
 * beginMouseDown, any number of moveMouseDrag calls, then endMouseClick. Page callbacks update the
 * mouse pad, save history through Completable chains and send changed titles and URLs over the
 * ControlHost connection. goHome(false) is only recorded while the controller counts as resumed or
 * an upgrade dialog was shown, and may run later from onConnectionStateChanged.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.ui.TVBrowsingMenuActivity;
import com.fenvoro.appTV.ui.TVEnterPasscodeActivity;
import com.fenvoro.appTV.ui.TVMainActivity;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;
import com.fenvoro.lemonade.PuffinContentView;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import rx.Completable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TvController extends BrowserPageController {
    public static final String TAG = "dq";
    public PuffinContentView contentView;
    /**
     * onKeyDownEvent posts keyRepeatRunnable only while this is false; resetInputState clears it
     * and removes the pending callback, so the next d-pad press posts a fresh run.
     */
    public boolean keyRepeatPosted;
    /**
     * True after connection states 0 and 1 and false after state 2; while it is true a
     * goHome(false) call only sets deferredHome.
     */
    public boolean resumed = true;
    /**
     * Set by every state-2 change and not cleared in this class, so below SDK 21 a deferred home
     * can run only on the first state-2 change.
     */
    public boolean paused = false;
    /**
     * A goHome(false) request held back by goHome; the state-2 branch of onConnectionStateChanged
     * consumes it at most once and runs goHome then.
     */
    public boolean deferredHome = false;
    /**
     * True for the 500 ms after a first press in handleHomeKey; a press inside that window removes
     * singlePressRunnable before it runs and counts as a double press.
     */
    public boolean awaitingDoublePress = false;
    public Runnable singlePressRunnable = null;
    public Handler handler = new Handler();
    public boolean keepScreenOn = false;
    public String mainUrl = null;
    public String mainTitle = null;
    /**
     * Set by the first handleBackPress call and cleared 3 s later by a posted runnable; a
     * handleBackPress call while it is set leaves the app.
     */
    public boolean backPressed = false;
    /**
     * Set in handleIntent; when true, back with a single tab finishes the activity instead of
     * going home, Menu is passed to the page, and the blue key and the center shortcut do nothing.
     */
    public boolean nativeMode = false;
    /**
     * Set in handleIntent by substring tests on the control mode string and read through
     * isKeyControl and isScrollControl, except that menu launches pass scrollControlMode directly.
     */
    public boolean keyControlMode = false;
    public boolean scrollControlMode = false;
    /**
     * When set and the homepage is not about:blank, the key and scroll modes apply only while the
     * tab URLs contain the homepage.
     */
    public boolean homeControlMode = false;
    public Runnable pendingRunnable = null;
    /**
     * Set by showUpgradeDialog and never cleared in this class; from then on goHome(false) is
     * always deferred and a deferred home is no longer run on state 2.
     */
    public boolean upgradeDialogShown = false;
    public boolean debugEnabled = false;
    /**
     * The page a new-tab dialog is asking about; each dialog listener acts only while this still
     * holds its own page, so a superseded dialog does nothing.
     */
    public PuffinPage pendingNewTabPage = null;
    /**
     * The open new-tab dialog or null; a close request while it is set only cancels it.
     */
    public Dialog dialog = null;
    public int initialCursorX = 20;
    public int initialCursorY = 20;
    public float acceleratedSpeed = 1000f;
    public float normalSpeed = 500f;
    public float fastSpeed = 1000f;
    /**
     * Mouse-mode multiplier in moveCursor; scroll mode ignores the input size and moves a fixed
     * scrollSpeedX or scrollSpeedY per call instead.
     */
    public float scaleFactor = 5f;
    public float scrollSpeedX = 150f;
    public float scrollSpeedY = 90f;
    /**
     * OR of keyToDirection bits for the held d-pad keys; the repeat runnable is posted only when
     * this goes from 0 to nonzero.
     */
    public int pressedKeyBits = 0;
    /**
     * Zeroed whenever the held direction set changes and on every d-pad key up, so nothing carries
     * across a direction change.
     */
    public float accumX = 0f;
    public float accumY = 0f;
    public Runnable keyRepeatRunnable = null;
    public boolean menuEnabled = false;
    /**
     * Point used for synthetic touch events; beginMouseDown places it and moveCursor shifts it.
     */
    public int cursorX = 0;
    public int cursorY = 0;
    /**
     * ACTION_MOVE events sent since the last ACTION_DOWN; moveMouseDrag restarts the gesture when
     * it reaches 20.
     */
    public int moveCounter = 0;
    /**
     * Sum of absolute steps applied by moveCursor since the last ACTION_DOWN; endMouseClick
     * compares it with 100 or 900 to choose cancel or up.
     */
    public int totalMoved = 0;
    /**
     * Set when moveMouseDrag has restarted the gesture; beginMouseDown clears it.
     */
    public boolean scrolled = false;
    /**
     * True between a successful beginMouseDown and endMouseClick; moveCursor, moveMouseDrag and
     * endMouseClick do nothing without it, and beginMouseDown refuses a second gesture while it is
     * set.
     */
    public boolean mouseActive = false;
    /**
     * Start time of the current gesture, reused in every MotionEvent so moves and the final up or
     * cancel belong to the same gesture.
     */
    public long downTime = 0;
    /**
     * Set by a center key down seen here and cleared on key up; a key up without it triggers no
     * click.
     */
    public boolean centerDown = false;
    public boolean inFullscreen = false;
    public boolean pointerFlag = false;
    public float cursorDeltaX = 0f;
    public float cursorDeltaY = 0f;
    /**
     * Hides the mouse pad when run; a removed pad is left alone.
     */
    public Runnable hideMousePadTask = new Runnable() {
        @Override
        public void run() {
            FrameLayout mousePad = ((BrowsingTvView) browserUi).mousePad;
            if (mousePad != null) {
                mousePad.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Overwrites five preferences with fixed values on every construction, installs the history
     * query helper used by createUrlRecord, and fetches the advertising id on a new thread only
     * when none is cached.
     */
    public TvController(LemonActivity activity) {
        super(activity);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putBoolean("request_desktop_mode", true);
        editor.putBoolean("enable_http_tunnel_fallback", false);
        editor.putString("settings_data_savings_mode", DataSavingMode.CUSTOMIZE.name());
        editor.putBoolean("enable_image_compression", false);
        editor.putString("flash_quality", "VERY_HIGH");
        editor.apply();
        HistoryDatabase.dbHelper = new HistoryQueries(activity);
        AdvertisingIdHelper advertisingIdHelper = AdvertisingIdHelper.getInstance();
        // The cached id is assigned to the helper and tested in the same step; null means nothing
        // is cached, and only then does a fetch thread start.
        if ((advertisingIdHelper.advertisingId = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext)
                .getString("advertising_id", null)) == null) {
            new Thread(new AdvertisingIdFetcher(advertisingIdHelper)).start();
        }
    }

    /**
     * Sends Escape as a down (0) then up (1) pair to the current page, the same pairing used for
     * every key forwarded here; does nothing without a page.
     */
    public static void sendTvKeyEvent(TvController tvController) {
        PuffinPage currentPage = TabManager.instance.currentPage();
        if (currentPage != null) {
            currentPage.sendKey(0, KeyEvent.KEYCODE_ESCAPE);
            currentPage.sendKey(1, KeyEvent.KEYCODE_ESCAPE);
        }
    }

    /**
     * True when the leanback system feature is absent or any of the three LemonUtilities checks
     * holds; UpgradeDialogListener opens the store only when this is false.
     */
    public static boolean isNotTv(TvController tvController) {
        return !LemonUtilities.appContext.getPackageManager().hasSystemFeature("android.software.leanback") || LemonUtilities.hasTvVersionSuffix() || LemonUtilities.isTvFireOs() || LemonUtilities.isTvAis();
    }

    /**
     * Saves non-blank titles to history and sends the title over the ControlHost connection as
     * message type 3.
     */
    @Override
    public void onReceivedTitle(PuffinPage puffinPage, String s) {
        super.onReceivedTitle(puffinPage, s);
        String message = "onReceivedTitle title=" + s + " PuffinPage=" + puffinPage;
        if (!DateUtils.isBlank(s)) {
            saveHistory(puffinPage, puffinPage.url, s, null, false);
        }
        // lastTitle changes only after a send, so a title seen while there is no connection is
        // tried again on the next callback, and a title equal to the last one sent is not resent.
        ControlHost session = ControlHost.ServiceRegistryHolder.instance;
        String lastTitle = session.lastTitle;
        if (lastTitle == null || !lastTitle.equals(s)) {
            LocalServiceHost connection = session.localServiceHost;
            if (connection != null && connection.getConnection() != null) {
                MessageSender channel = session.localServiceHost.getConnection();
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                channel.send((byte) 3, bytes);
                session.lastTitle = s;
            }
        }
    }

    /**
     * States 0 and 1 mark the controller resumed; other states besides 2 only reach super. State 2
     * marks it not resumed and paused and runs a deferred home if no upgrade dialog was shown;
     * below SDK 21 that also needs paused to be false beforehand.
     */
    @Override
    public void onConnectionStateChanged(int state) {
        super.onConnectionStateChanged(state);
        switch (state) {
            case 0:
            case 1:
                synchronized (this) {
                    this.resumed = true;
                }
                return;
            case 2: {
                boolean deferredHomeFlag;
                synchronized (this) {
                    this.resumed = false;
                    if (this.deferredHome && !this.upgradeDialogShown && (LemonUtilities.isSdkAtLeast(21) || !this.paused)) {
                        this.deferredHome = false;
                        deferredHomeFlag = true;
                    } else {
                        deferredHomeFlag = false;
                    }
                    this.paused = true;
                }
                // goHome runs outside the lock; with resumed now false and no upgrade dialog,
                // goHome(false) proceeds instead of deferring again.
                if (deferredHomeFlag) {
                    goHome(false);
                }
                return;
            }
        }
    }

    /**
     * A size change refreshes the page state and ends any synthetic touch and key repeat through
     * resetInputState.
     */
    @Override
    public void onPageSizeChanged(int width, int height) {
        ((BrowsingTvView) this.browserUi).refreshPageState();
        resetInputState();
    }

    /**
     * Shifts the touch point against the input while a gesture is active. In scroll mode each
     * nonzero axis moves exactly scrollSpeedX or scrollSpeedY with the input's sign: dx = -0.3
     * gives round(-150) = -150, so cursorX grows by 150. Otherwise the step is the product with
     * scaleFactor truncated toward zero: dx = 2.7 gives (int) 13.5 = 13, so cursorX drops by 13.
     * Both axes add their absolute steps to totalMoved.
     */
    public final synchronized void moveCursor(float dx, float dy) {
        if (!this.mouseActive) {
            return;
        }
        if (dx != 0.0f) {
            int moveX = isScrollControl() ? Math.round((dx / Math.abs(dx)) * this.scrollSpeedX) : (int) (dx * this.scaleFactor);
            this.cursorX -= moveX;
            this.totalMoved += Math.abs(moveX);
        }
        if (dy != 0.0f) {
            int moveY = isScrollControl() ? Math.round((dy / Math.abs(dy)) * this.scrollSpeedY) : (int) (dy * this.scaleFactor);
            this.cursorY -= moveY;
            this.totalMoved += Math.abs(moveY);
        }
    }

    /**
     * After super opens the tab, a current page without its own background color gets a white
     * content view background.
     */
    @Override
    public void openNewTab(String url) {
        super.openNewTab(url);
        PuffinPage currentPage = TabManager.instance.currentPage();
        if (currentPage != null && !currentPage.hasBackgroundColor) {
            this.contentView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * A zero video area, which includes having no current page, shows a toast and returns false.
     */
    public boolean checkVideoDetected() {
        if (getVideoArea() == 0L) {
            Toast.makeText(this.activity, R.string.tv_toast_no_video_detected, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * When the current tab reports isEmpty() the page's goBack() is called. Otherwise, with more
     * than one tab, the current tab is closed and a toast shown unless isTvCloudApps; with one
     * tab, nativeMode finishes the activity and other modes call goHome(false), which may only be
     * deferred.
     */
    public void handleGoBack() {
        if (TabManager.instance.getCurrentTab().isEmpty()) {
            TabManager.instance.currentPage().goBack();
        } else if (TabManager.instance.getTabCount() > 1) {
            int tabCount = TabManager.instance.getTabCount();
            TabManager tabManager = TabManager.instance;
            tabManager.closeTab(tabManager.currentPage());
            if (tabCount >= 2) {
                if (!LemonUtilities.isTvCloudApps()) {
                    Toast.makeText(this.activity, R.string.tv_toast_closing_tab, Toast.LENGTH_SHORT).show();
                }
            } else if (this.nativeMode) {
                this.activity.finish();
            } else {
                goHome(false);
            }
        } else if (this.nativeMode) {
            this.activity.finish();
        } else {
            goHome(false);
        }
    }

    public void goForward() {
        TabManager.instance.currentPage().goForward();
    }

    /**
     * Posts ReloadEvent on the page's event bus before prepareReload and reload; requires a
     * current page.
     */
    public void reloadPage() {
        PuffinPage currentPage = TabManager.instance.currentPage();
        currentPage.eventBus.post(new ReloadEvent());
        currentPage.prepareReload();
        currentPage.reload();
    }

    /**
     * Ends the gesture started by beginMouseDown with ACTION_CANCEL or ACTION_UP at the current
     * point. Without an active page the gesture is dropped with no event. Returns false only when
     * no gesture was active or there was no page.
     */
    public final synchronized boolean endMouseClick() {
        if (!this.mouseActive) {
            return false;
        }
        PuffinPage activePage = this.contentView.getActivePage();
        if (activePage == null) {
            this.mouseActive = false;
            return false;
        }
        // Scroll mode cancels after a restart or when total movement is 900 or less: six 150-pixel
        // steps (900) cancel, seven (1050) lift. Mouse mode cancels only a gesture never restarted
        // that moved 100 or less: totalMoved 40 cancels, 150 lifts.
        boolean cancel = isScrollControl() ? (this.scrolled || this.totalMoved <= 900) : (!this.scrolled && this.totalMoved <= 100);
        activePage.onTouchEvent(MotionEvent.obtain(this.downTime, System.currentTimeMillis(), cancel ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, this.cursorX, this.cursorY, 0));
        this.mouseActive = false;
        PuffinMouseCursorPad mousePad = ((BrowsingTvView) this.browserUi).mousePad;
        if (mousePad != null) {
            mousePad.sendMouseMove();
        }
        return true;
    }

    public PuffinPage getActivePage() {
        return TabManager.instance.currentPage();
    }

    /**
     * Returns 0 without a current page, otherwise whatever fesmciv returns for a fresh Rect;
     * checkVideoDetected treats 0 as no video.
     */
    public long getVideoArea() {
        PuffinPage currentPage = TabManager.instance.currentPage();
        return currentPage == null ? 0L : currentPage.fesmciv(new Rect());
    }

    /**
     * Moves the visible cursor by (f, f2) only while no synthetic gesture is active and a mouse
     * pad exists, showing the pad first. Each step is clamped so the cursor stays within the pad's
     * move rect widened by getMouseCursorPadding() on every side, with half the cursor image
     * height more room at the bottom.
     */
    public final void moveMouseCursor(float f, float f2) {
        if (this.mouseActive) {
            return;
        }
        PuffinMouseCursorPad mousePad = ((BrowsingTvView) this.browserUi).mousePad;
        if (mousePad == null) {
            return;
        }
        mousePad.setVisibility(View.VISIBLE);
        Rect rect = mousePad.getMouseCursorRect();
        Rect mouseMoveScreenRect = mousePad.getMouseMoveScreenRect();
        // The padding is negated, so a padding of 10 gives a left limit of -10: with rect.left 5
        // and f = -30, 5 - 30 = -25 is past -10, so f becomes -15 and the cursor stops at -10.
        int mouseCursorPadding = -mousePad.getMouseCursorPadding();
        int mouseImageHeight = mousePad.getMouseImageHeight();
        if (rect.left + f < mouseCursorPadding) {
            f = mouseCursorPadding - rect.left;
        } else if ((rect.left + f) + rect.width() >= (mouseMoveScreenRect.width() - mouseCursorPadding)) {
            f = mouseMoveScreenRect.width() - rect.left - rect.width() - mouseCursorPadding;
        }
        if (rect.top + f2 < mouseCursorPadding) {
            f2 = mouseCursorPadding - rect.top;
        } else if ((rect.top + f2) + rect.height() >= (mouseMoveScreenRect.height() - mouseCursorPadding) + (mouseImageHeight / 2)) {
            f2 = mouseMoveScreenRect.height() - mouseCursorPadding - rect.top - rect.height() + mouseImageHeight / 2;
        }
        // A step clamped to zero on both axes sends nothing.
        if (f != 0.0f || f2 != 0.0f) {
            mousePad.moveCursor(rect.left + f, rect.top + f2);
            mousePad.sendMouseMove();
        }
    }

    /**
     * Sets upgradeDialogShown under the lock so goHome(false) defers from now on, then shows a
     * non-cancelable dialog whose OK is handled by UpgradeDialogListener; always returns true.
     */
    public boolean showUpgradeDialog(String version, String marketUrl) {
        synchronized (this) {
            this.upgradeDialogShown = true;
        }
        new DialogBuilder(this.activity).setTitle(R.string.requireUpgrade_dialog_title)
                .setMessage(String.format(this.activity.getString(R.string.requireUpgrade_dialog_body), version))
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, new UpgradeDialogListener(this, marketUrl, version))
                .show();
        return true;
    }

    /**
     * Compares the configured homepage, not the current page, with about:blank; false means the
     * homepage is exactly that string.
     */
    public final boolean isNotBlankPage() {
        return getHomepage().compareTo("about:blank") != 0;
    }

    /**
     * Handles a loaded URL: may send the browser home, refreshes the mouse pad and page state,
     * clears the keep-screen-on flag and sends the URL over the ControlHost connection as message
     * type 4.
     */
    @Override
    public void onUrlLoaded(PuffinPage puffinPage, String s) {
        TabManager.instance.indexOf(puffinPage);
        ArrayList<ProxySetting> proxies = LemonUtilities.proxyCache;
        boolean z;
        // Loading the homepage in a non-empty first tab while the homepage is about:blank means
        // going home unless InternetLockManager reports a lock; z records that goHome was called
        // so the page state refresh is skipped. Any other load hides the splash, while a blocked
        // home request leaves the splash as it was.
        if (TabManager.instance.getCurrentIndex() == 0 && !TabManager.instance.getCurrentTab().isEmpty() && !isNotBlankPage() && s.compareTo(getHomepage()) == 0) {
            if (!InternetLockManager.isLocked()) {
                goHome(false);
                z = true;
            } else {
                z = false;
            }
        } else {
            ((BrowsingTvView) this.browserUi).setSplashVisible(false);
            z = false;
        }
        super.onUrlLoaded(puffinPage, s);
        // Key and scroll modes run without a mouse pad; mouse mode shows it.
        if (isKeyOrScrollMode()) {
            ((BrowsingTvView) this.browserUi).removeMousePad();
        } else {
            ((BrowsingTvView) this.browserUi).showMousePad(false);
        }
        if (!z) {
            ((BrowsingTvView) this.browserUi).refreshPageState();
        }
        // The window flag is cleared, with a toast, only when keepScreenOn is set and the window
        // still carries FLAG_KEEP_SCREEN_ON.
        if (this.keepScreenOn && (this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Activity hostActivity = this.activity;
            Toast.makeText(hostActivity, hostActivity.getString(R.string.tv_toast_keep_screen_on_cleared), Toast.LENGTH_SHORT).show();
            this.keepScreenOn = false;
        }
        // Same rule as for titles: lastUrl changes only after a send, so an unsent URL is tried
        // again and a repeat of the last one sent is dropped.
        ControlHost session = ControlHost.ServiceRegistryHolder.instance;
        String lastUrl = session.lastUrl;
        if (lastUrl == null || !lastUrl.equals(s)) {
            LocalServiceHost connection = session.localServiceHost;
            if (connection != null && connection.getConnection() != null) {
                MessageSender channel = session.localServiceHost.getConnection();
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                channel.send((byte) 4, bytes);
                session.lastUrl = s;
            }
        }
    }

    /**
     * Reads the current index before super closes the page. If the first tab is left current with
     * URLs equal to the homepage and other tabs remain, selection moves off it: to the last tab
     * when index 1 was current before, else to index 1. With four tabs and index 1 closed, three
     * remain and index 2 becomes current.
     */
    @Override
    public void onPageClosed(PuffinPage puffinPage) {
        int currentIndex = TabManager.instance.getCurrentIndex();
        super.onPageClosed(puffinPage);
        if (TabManager.instance.getCurrentIndex() == 0 && TabManager.instance.getUrls().equals(getHomepage())) {
            int tabCount = TabManager.instance.getTabCount();
            int fallbackIndex = 1;
            if (tabCount > 1) {
                TabManager tabManager = TabManager.instance;
                tabManager.setCurrentIndex(currentIndex == 1 ? tabManager.getTabCount() - 1 : fallbackIndex);
            }
        }
    }

    /**
     * Any progress report removes the mouse pad; onPageLoad and onUrlLoaded bring it back in mouse
     * mode.
     */
    @Override
    public void onPageProgress(PuffinPage puffinPage, int i2) {
        super.onPageProgress(puffinPage, i2);
        ((BrowsingTvView) this.browserUi).removeMousePad();
    }

    /**
     * Pairs with onPageShown: the pad's scrolling flag is true from a page being shown until its
     * scroll ends.
     */
    @Override
    public void onPageScrollEnd(PuffinPage pageView) {
        if (((BrowsingTvView) browserUi).mousePad != null) {
            ((BrowsingTvView) browserUi).mousePad.setMousePadScrolling(false);
        }
    }

    /**
     * Updates the navigation buttons and saves the URL to history without a title, then shows the
     * pad in mouse mode and refreshes the page state.
     */
    @Override
    public void onPageLoad(PuffinPage puffinPage, String s, boolean force) {
        this.browserUi.updateNavButtons();
        saveHistory(puffinPage, s, null, null, true);
        if (!isKeyOrScrollMode()) {
            ((BrowsingTvView) this.browserUi).showMousePad(false);
        }
        ((BrowsingTvView) this.browserUi).refreshPageState();
    }

    @Override
    public void onPageShown(PuffinPage pageView) {
        if (((BrowsingTvView) browserUi).mousePad != null) {
            ((BrowsingTvView) browserUi).mousePad.setMousePadScrolling(true);
        }
    }

    /**
     * True when either control mode is in effect; most mouse-pad and key-forwarding choices branch
     * on it.
     */
    public boolean isKeyOrScrollMode() {
        return isKeyControl() || isScrollControl();
    }

    /**
     * Example: key and home modes set and a homepage other than about:blank; while the tab URLs do
     * not contain the homepage this returns false, so the d-pad moves the mouse cursor instead of
     * sending keys.
     */
    public boolean isKeyControl() {
        if (this.homeControlMode && isNotBlankPage()) {
            return TabManager.instance.getUrls().contains(getHomepage()) ? keyControlMode : false;
        }
        return keyControlMode;
    }

    /**
     * Same rule as isKeyControl, applied to scrollControlMode.
     */
    public boolean isScrollControl() {
        if (this.homeControlMode && isNotBlankPage()) {
            return TabManager.instance.getUrls().contains(getHomepage()) ? scrollControlMode : false;
        }
        return scrollControlMode;
    }

    /**
     * On devices matching isFireOsTv(true) or isTvAis, returns a not-supported dialog whose OK
     * listener is empty; elsewhere super builds the dialog.
     */
    @Override
    public Dialog createDialog(PuffinPage pageView, boolean unknown, String message, boolean type) {
        if (LemonUtilities.isFireOsTv(true) || LemonUtilities.isTvAis()) {
            return (new DialogBuilder(this.activity))
                    .setTitle(R.string.tv_dialog_not_supported_title)
                    .setMessage(R.string.tv_dialog_upload_not_supported_description)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    })
                    .create();
        } else {
            return super.createDialog(pageView, unknown, message, type);
        }
    }

    /**
     * Calls handleHomeKey on every query and always answers true.
     */
    @Override
    public boolean isFullscreen() {
        handleHomeKey();
        return true;
    }

    /**
     * The first call arms a 3 s exit window and shows a toast; a call inside the window leaves.
     */
    public final void handleBackPress() {
        if (!backPressed) {
            backPressed = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TvController.this.backPressed = false;
                }
            }, 3000L);
            Toast.makeText(activity, R.string.tv_toast_press_back_to_exit, Toast.LENGTH_SHORT).show();
        } else if (!LemonUtilities.isSdkAtLeast(21)) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Process.killProcess(Process.myPid());
        } else {
            activity.finish();
        }
    }

    /**
     * A page still waiting on the new-tab dialog is not saved here; accepting the dialog saves it.
     */
    @Override
    public void onPageLoaded(PuffinPage puffinPage) {
        super.onPageLoaded(puffinPage);
        if (pendingNewTabPage == puffinPage) {
            return;
        }
        saveHistory(puffinPage, puffinPage.url, puffinPage.getTitle(), null, true);
    }

    /**
     * The intent is stored first and data-less intents stop there. puffin-feature URIs run
     * maintenance or go home; other URIs, except schemes starting with puffin-tv-, set the control
     * modes and open in a new tab.
     */
    public void handleIntent(Intent intent) {
        // Stored even when ignored below; goHome later reads its data through getIntent() to pass
        // a feature host on.
        this.activity.setIntent(intent);
        intent.getAction();
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        if (data.getScheme() != null && data.getScheme().equals("puffin-feature")) {
            if (data.getHost() != null && data.getHost().equals("save_log")) {
                return;
            }
            // The reset feature clears the server preference with a synchronous commit, then
            // deletes every entry of app_support except puffin_id.
            if (data.getHost() != null && data.getHost().equals("reset")) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                edit.putString("server", "");
                edit.commit();
                Toast.makeText(this.activity, "Removed static RBS data.", Toast.LENGTH_LONG).show();
                File file = new File(LemonUtilities.cachedString + File.separator + "app_support");
                try {
                    if (file.isDirectory()) {
                        String[] list = file.list();
                        for (int i = 0; i < list.length; i++) {
                            File file2 = new File(file, list[i]);
                            if (!file2.getName().equals("puffin_id")) {
                                file2.delete();
                            }
                        }
                        file.getAbsolutePath();
                        new DialogBuilder(this.activity).setTitle("Clear RBS data").setMessage("Cached GD/RBS data cleared successfully").setNegativeButton(R.string.alert_dialog_ok, new NoOpClickListener(this)).setCancelable(true).show();
                        return;
                    }
                } catch (Exception e) {
                    file.getAbsolutePath();
                    e.getMessage();
                }
                // Reached when app_support is not a directory or when listing or deleting threw.
                new DialogBuilder(this.activity).setTitle("Clear RBS data").setMessage("Clearing cached GD/RBS data failed!").setNegativeButton(R.string.alert_dialog_ok, new NoOpClickListener(this)).setCancelable(true).show();
            } else {
                // Any other feature host just goes home.
                goHome(false);
            }
        } else if (data.getScheme() == null || !data.getScheme().startsWith("puffin-tv-")) {
            String uri = data.toString().replace("puffin-channel://", "http://").replace("puffin-channels://", "https://").replace("puffin://", "http://").replace("puffins://", "https://");
            intent.getType();
            InternetLockManager.recordUsage(0L);
            // nativeMode is forced on whenever the homepage is not about:blank; otherwise only a
            // NATIVE_MODE extra equal to "true" sets it.
            this.nativeMode = isNotBlankPage();
            if (!this.nativeMode) {
                String stringExtra = intent.getStringExtra("NATIVE_MODE");
                this.nativeMode = stringExtra != null && stringExtra.equals("true");
            }
            String stringExtra2 = intent.getStringExtra("NATIVE_CONTROL_MODE");
            if (stringExtra2 == null) {
                stringExtra2 = this.activity.getString(R.string.native_control_mode);
            }
            // Substring tests, so one string can enable several modes: "key,home" sets key and
            // home but not scroll. With both key and scroll set, d-pad handling checks key mode
            // first.
            this.keyControlMode = stringExtra2 != null && stringExtra2.contains("key");
            this.scrollControlMode = stringExtra2 != null && stringExtra2.contains("scroll");
            this.homeControlMode = stringExtra2 != null && stringExtra2.contains("home");
            // The tab opens only once the persistence Completable completes, and TabManager is
            // flushed first.
            Completable persistence = TabManager.instance.getPersistence();
            Action0 openAction = new Action0() {
                @Override
                public void call() {
                    TabManager.instance.flush();
                    TvController.this.openNewTab(uri);
                }
            };
            persistence.subscribe(openAction);
        }
    }

    /**
     * Drops all held directions and accumulators, ends any synthetic gesture with its up or cancel
     * event, and stops key repeat by removing the posted runnable.
     */
    public void resetInputState() {
        if (this.pressedKeyBits != 0) {
            System.currentTimeMillis();
        }
        this.pressedKeyBits = 0;
        this.accumX = 0.0f;
        this.accumY = 0.0f;
        endMouseClick();
        this.menuEnabled = false;
        this.keyRepeatPosted = false;
        this.handler.removeCallbacks(this.keyRepeatRunnable);
    }

    /**
     * Key down mostly records state and the actions happen on key up. Back and center start
     * tracking, center also sets centerDown, and the media, menu, search and color keys are
     * consumed with no action here. Unlisted keys return false.
     */
    public boolean onKeyDownEvent(int key, KeyEvent event) {
        TabManager.instance.currentPage();
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B:
                event.startTracking();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                event.startTracking();
                this.centerDown = true;
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT: {
                // Mouse mode shows a missing pad; key mode sends the key down to the page and
                // stops there.
                if (!((BrowsingTvView) this.browserUi).hasMousePad() && !isKeyOrScrollMode()) {
                    ((BrowsingTvView) this.browserUi).showMousePad(false);
                }
                if (isKeyControl()) {
                    PuffinPage currentPage2 = TabManager.instance.currentPage();
                    if (currentPage2 != null) {
                        currentPage2.sendKey(0, key);
                    }
                    return true;
                }
                // Example: holding up (1) then pressing left (2): n = 1 and n2 = 2 differ, so
                // accumulators reset, bits become 3, and since n is not 0 the repeat already
                // running is not posted again. A repeated down for the only held key keeps n equal
                // to n2 and changes nothing.
                int n = this.pressedKeyBits;
                int n2 = this.keyToDirection(key);
                if (n != n2) {
                    this.accumX = 0.0f;
                    this.accumY = 0.0f;
                }
                if (n2 > 0) {
                    this.pressedKeyBits |= n2;
                    if (n == 0) {
                        // The runnable is created once and reused; keyRepeatPosted is reset here
                        // only on creation.
                        if (this.keyRepeatRunnable == null) {
                            this.keyRepeatPosted = false;
                            this.keyRepeatRunnable = new KeyRepeatRunnable(this);
                        }
                        if (!this.keyRepeatPosted) {
                            this.handler.post(this.keyRepeatRunnable);
                        }
                        return true;
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
            case KeyEvent.KEYCODE_PROG_RED:
            case KeyEvent.KEYCODE_PROG_GREEN:
            case KeyEvent.KEYCODE_PROG_YELLOW:
            case KeyEvent.KEYCODE_PROG_BLUE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Center or Enter opens the browsing menu with the main URL and title unless nativeMode, and
     * back runs handleGoBack; both are consumed. Down shows the device id only when debugEnabled
     * and stays unconsumed, as do all other keys.
     */
    public boolean onShortcutKey(int key) {
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (this.nativeMode) return true;
                TVBrowsingMenuActivity.launch(this.activity, this.mainUrl, this.mainTitle, this.scrollControlMode);
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                this.handleGoBack();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (this.debugEnabled) {
                    Toast.makeText(this.activity, LemonUtilities.getDeviceId(), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Acts on keys whose down events onKeyDownEvent consumed. Returns true for every listed key
     * except search on isTvFireOs, and false for unlisted keys.
     */
    public boolean onKeyUpEvent(int keyCode, KeyEvent keyEvent) {
        PuffinPage puffinPage = TabManager.instance.currentPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B: {
                keyEvent.isTracking();
                keyEvent.isCanceled();
                // A canceled back does nothing; otherwise fullscreen video is left before any
                // home-key handling.
                if (!keyEvent.isCanceled() && TabManager.instance != null) {
                    if (puffinPage != null && puffinPage.videoFullscreen) {
                        puffinPage.exitFullscreen();
                    } else {
                        this.handleHomeKey();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A: {
                // A click needs a page, an uncanceled event and a down seen by onKeyDownEvent. Key
                // and scroll modes send Enter as a down and up pair; mouse mode clicks at the
                // cursor and reports a left button down, but not during a synthetic gesture.
                if (puffinPage != null && !keyEvent.isCanceled() && this.centerDown) {
                    if (isKeyOrScrollMode()) {
                        ((BrowsingTvView) this.browserUi).removeMousePad();
                    } else if (!((BrowsingTvView) this.browserUi).hasMousePad()) {
                        ((BrowsingTvView) this.browserUi).showMousePad(false);
                    }
                    if (isKeyOrScrollMode()) {
                        puffinPage.sendKey(0, KeyEvent.KEYCODE_ENTER);
                        puffinPage.sendKey(1, KeyEvent.KEYCODE_ENTER);
                    } else if (!this.mouseActive) {
                        puffinPage.clickAtCursor();
                        if (((BrowsingTvView) this.browserUi).mousePad != null) {
                            ((BrowsingTvView) this.browserUi).mousePad.sendLeftButtonDown();
                        }
                    }
                }
                // Cleared in every case so the next up needs a new down.
                this.centerDown = false;
                return true;
            }
            case KeyEvent.KEYCODE_MENU: {
                // nativeMode passes Menu to the page as a down and up pair instead of opening the
                // browsing menu.
                if (nativeMode) {
                    puffinPage.sendKey(0, KeyEvent.KEYCODE_MENU);
                    puffinPage.sendKey(1, KeyEvent.KEYCODE_MENU);
                    return true;
                }
                DateUtils.logEvent("OpenTVBrowsingMenu_ByMenuButton", "LemonTVController");
                TVBrowsingMenuActivity.launch(this.activity, this.mainUrl, this.mainTitle, this.scrollControlMode);
                return true;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                boolean voiceInputUsed;
                boolean searchUsed = false;
                // Voice input needs not isTvFireOs, SDK 21 or later and a page whose input view
                // passes checkInputConnectionProxy, and starts only if some activity resolves
                // RECOGNIZE_SPEECH, with request code 10. Every other case except isTvFireOs falls
                // back to onSearchRequested; on isTvFireOs the key returns false.
                if (LemonUtilities.isTvFireOs()) {
                    voiceInputUsed = false;
                } else if (puffinPage != null && LemonUtilities.isSdkAtLeast(21) && contentView.checkInputConnectionProxy(puffinPage.inputView)) {
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE", this.activity.getResources().getConfiguration().locale);
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.PROMPT", this.activity.getString(R.string.speak_to_input_text));
                    if (this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        InternetLockManager.recordUsage(30000L);
                        this.activity.startActivityForResult(intent, 10);
                        voiceInputUsed = true;
                    } else {
                        voiceInputUsed = false;
                        searchUsed = true;
                    }
                } else {
                    voiceInputUsed = false;
                    searchUsed = true;
                }
                if (searchUsed) {
                    this.activity.onSearchRequested();
                    return true;
                }
                return voiceInputUsed;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (puffinPage != null) {
                    // In mouse browsing, meaning neither nativeMode nor a control mode, the page
                    // only gets ntpsfmpsfiv while its video is fullscreen. In the other modes all
                    // three keys reach the page as PLAY_PAUSE.
                    if (!nativeMode && !isKeyOrScrollMode()) {
                        if (puffinPage.videoFullscreen) {
                            puffinPage.ntpsfmpsfiv();
                        }
                        return true;
                    }
                    puffinPage.sendKey(0, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    puffinPage.sendKey(1, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT: {
                // Key mode sends the key up; otherwise accumulators reset and the released key's
                // bits leave pressedKeyBits.
                if (isKeyControl()) {
                    PuffinPage currentPage = TabManager.instance.currentPage();
                    if (currentPage != null) {
                        currentPage.sendKey(1, keyCode);
                    }
                    return true;
                }
                int n = this.keyToDirection(keyCode);
                this.accumX = 0.0f;
                this.accumY = 0.0f;
                if (n > 0) {
                    int n2 = this.pressedKeyBits;
                    if ((n2 | n) != 0) {
                        // Masking removes the released key's bits from the mask. With up-left held
                        // (3), releasing left (2) leaves 1.
                        this.pressedKeyBits = n2 & ~n;
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD: {
                if (puffinPage != null) {
                    // In mouse browsing these keys are swallowed while video is fullscreen and
                    // forwarded otherwise; in nativeMode or a control mode they are always
                    // forwarded.
                    if (!nativeMode && !isKeyOrScrollMode()) {
                        if (puffinPage.videoFullscreen) return true;
                        puffinPage.sendKey(0, keyCode);
                        puffinPage.sendKey(1, keyCode);
                        return true;
                    }
                    puffinPage.sendKey(0, keyCode);
                    puffinPage.sendKey(1, keyCode);
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                // Forwarded only in nativeMode or a control mode; in mouse browsing they are
                // consumed with no effect.
                if (puffinPage != null && (nativeMode || isKeyOrScrollMode())) {
                    puffinPage.sendKey(0, keyCode);
                    puffinPage.sendKey(1, keyCode);
                }
                return true;
            }
            // The color keys log an event, then go back, forward, reload or home; blue does
            // nothing in nativeMode.
            case KeyEvent.KEYCODE_PROG_RED: {
                DateUtils.logEvent("GoBack_ByProgRedButton", "LemonTVController");
                handleGoBack();
                return true;
            }
            case KeyEvent.KEYCODE_PROG_GREEN: {
                DateUtils.logEvent("GoNext_ByProgGreenButton", "LemonTVController");
                goForward();
                return true;
            }
            case KeyEvent.KEYCODE_PROG_YELLOW: {
                DateUtils.logEvent("Reload_ByProgYellowButton", "LemonTVController");
                reloadPage();
                return true;
            }
            case KeyEvent.KEYCODE_PROG_BLUE: {
                DateUtils.logEvent("OpenTVHomePage_ByProgBlueButton", "LemonTVController");
                if (!nativeMode) {
                    goHome(false);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Stores the loading flag in inFullscreen, ends input when loading starts, and reports the
     * state through ControlHost in every case.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        inFullscreen = loading;
        if (loading) {
            resetInputState();
        }
        ControlHost.ServiceRegistryHolder.instance.sendLoadingState(loading);
    }

    /**
     * Checks run in order: leave fullscreen video; let the page handle back, resetting input if it
     * did; if the handleBackPress exit window is open, go straight there; otherwise the first
     * press posts singlePressRunnable for 500 ms, and a press inside that window cancels it and
     * counts as a double press. Presses at 0 and 300 ms that no page handles give a double press.
     */
    public void handleHomeKey() {
        PuffinPage currentPage = TabManager.instance.currentPage();
        if (currentPage != null && currentPage.videoFullscreen) {
            currentPage.exitFullscreen();
        } else if (TabManager.instance.currentPage() != null ? TabManager.instance.currentPage().handleBack() : false) {
            resetInputState();
        } else if (backPressed) {
            handleBackPress();
        } else if (!awaitingDoublePress) {
            if (singlePressRunnable == null) {
                singlePressRunnable = new SinglePressRunnable(this);
            }
            awaitingDoublePress = true;
            handler.postDelayed(singlePressRunnable, 500L);
        } else {
            handler.removeCallbacks(singlePressRunnable);
            awaitingDoublePress = false;
            if (isNotBlankPage()) {
                handleBackPress();
            } else {
                goHome(true);
            }
        }
    }

    /**
     * Clears the loading indicator, passes false to the window helper and setFullscreen, and
     * rebuilds the mouse pad in mouse mode; in a control mode the pad stays removed.
     */
    @Override
    public void onPageEnterFullscreen(PuffinPage fullScreenPageView) {
        this.browserUi.onLoadingChanged(false);
        LemonActivity lemonActivity = this.activity;
        lemonActivity.getWindowHelper().notifyWindow(false, lemonActivity, "fullscreen");
        lemonActivity.setFullscreen(false);
        ((BrowsingTvView) this.browserUi).removeMousePad();
        if (!isKeyOrScrollMode()) {
            ((BrowsingTvView) this.browserUi).showMousePad(false);
        }
    }

    @Override
    public void onPageFocus(PuffinPage puffinPage, boolean z) {
    }

    /**
     * Handles a page that wants its own tab, starting it inactive. Pages whose URL contains either
     * of two fixed host strings, and every page when isTvCloudApps, are added and selected at
     * once; any other page waits for a yes/no dialog.
     */
    @Override
    public void onPageChanged(PuffinPage puffinPage) {
        puffinPage.setActive(false);
        if (this.dialog != null) {
            // The page the open dialog asked about is discarded here, and the dialog is
            // cancelled.
            PuffinPage oldPage = this.pendingNewTabPage;
            // Cleared before cancel(): the cancel listener checks the field against its own page,
            // which it no longer holds, so the old page is discarded only here.
            this.pendingNewTabPage = null;
            this.dialog.cancel();
            this.dialog = null;
            if (oldPage != null) {
                oldPage.discard();
            }
        }
        if (puffinPage.url.contains("tvbrowser-home.example") || puffinPage.url.contains("tvbrowser-vendor.example") || LemonUtilities.isTvCloudApps()) {
            // A page that is already a tab is just selected; a new one takes over as the active
            // page and gets a white background if it has none.
            if (TabManager.instance.getTabOf(puffinPage) == null) {
                TabManager.instance.currentPage().setActive(false);
                TabManager.instance.addTab(puffinPage);
                puffinPage.setActive(true);
                if (!puffinPage.hasBackgroundColor) {
                    this.contentView.setBackgroundColor(Color.WHITE);
                }
            }
            TabManager.instance.setCurrentIndex(TabManager.instance.indexOf(puffinPage));
            saveHistory(puffinPage, puffinPage.url, puffinPage.getTitle(), null, true);
            return;
        }
        // Pages opened from other sites ask before they take over the screen.
        this.pendingNewTabPage = puffinPage;
        // The message starts with the page URL and a blank line, or just a newline for
        // about:blank.
        this.dialog = new DialogBuilder(this.activity).setTitle(R.string.tv_dialog_open_new_tab_title).setMessage(((!puffinPage.url.equals("about:blank") ? puffinPage.url + "\n\n" : "\n") + LemonUtilities.appContext.getString(R.string.tv_dialog_open_new_tab_description))).setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                // Yes adds and selects the page as above and makes the history save that
                // onPageLoaded skipped.
                if (TvController.this.pendingNewTabPage != puffinPage) {
                    return;
                }
                if (TabManager.instance.getTabOf(puffinPage) == null) {
                    TabManager.instance.currentPage().setActive(false);
                    TabManager.instance.addTab(puffinPage);
                    puffinPage.setActive(true);
                    if (!puffinPage.hasBackgroundColor) {
                        TvController.this.contentView.setBackgroundColor(Color.WHITE);
                    }
                }
                TabManager.instance.setCurrentIndex(TabManager.instance.indexOf(puffinPage));
                TvController.this.pendingNewTabPage = null;
                TvController.this.dialog = null;
                TvController.this.saveHistory(puffinPage, puffinPage.url, puffinPage.getTitle(), null, true);
            }
        }).setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                // No and cancel both discard the page only if it is still the pending one.
                if (TvController.this.pendingNewTabPage != puffinPage) {
                    return;
                }
                TvController.this.pendingNewTabPage = null;
                TvController.this.dialog = null;
                puffinPage.discard();
            }
        }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (TvController.this.pendingNewTabPage != puffinPage) {
                    return;
                }
                TvController.this.pendingNewTabPage = null;
                TvController.this.dialog = null;
                puffinPage.discard();
            }
        }).show();
    }

    /**
     * With navigate false the call only sets deferredHome while resumed or once an upgrade dialog
     * was shown. Otherwise it shows the splash, selects tab 0, flushes TabManager and may start
     * TVMainActivity.
     */
    public final void goHome(boolean navigate) {
        // Runs even for a call that is then only deferred.
        InternetLockManager.resetLastUsage();
        synchronized (this) {
            if (!navigate && (this.resumed || this.upgradeDialogShown)) {
                this.deferredHome = true;
                return;
            }
        }
        ((BrowsingTvView) this.browserUi).setSplashVisible(true);
        TabManager.instance.setCurrentIndex(0);
        TabManager.instance.flush();
        Activity hostActivity = this.activity;
        // TVMainActivity starts, for request code 1, only while sFlagV is false and it is not the
        // top activity of the most recent task; below SDK 21 the passcode activity on top also
        // blocks it. sFlagV is set before the launch, so later calls skip launching while it stays
        // set.
        if (!TVMainActivity.sFlagV) {
            String className = ((ActivityManager) LemonUtilities.appContext.getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getClassName();
            if (!TVMainActivity.class.getCanonicalName().equals(className)) {
                if (LemonUtilities.isSdkAtLeast(21) || !TVEnterPasscodeActivity.class.getCanonicalName().equals(className)) {
                    TVMainActivity.sFlagV = true;
                    TabManager.instance.getPersistence().subscribe();
                    Intent intent = new Intent(hostActivity.getApplicationContext(), TVMainActivity.class);
                    Uri data = hostActivity.getIntent().getData();
                    // A puffin-feature intent passes its host on as the feature extra.
                    if (data != null && data.getScheme() != null && data.getScheme().equals("puffin-feature")) {
                        intent.putExtra("feature", data.getHost());
                    }
                    hostActivity.startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Starts a synthetic gesture with ACTION_DOWN. Returns false if one is already active or, in
     * mouse mode, when there is no pad.
     */
    public final synchronized boolean beginMouseDown() {
        if (this.mouseActive) {
            return false;
        }
        PuffinPage activePage = this.contentView.getActivePage();
        if (isScrollControl()) {
            // Scroll mode presses at the page centre: gcw() 960 with density 2.0 gives 960 * 2 / 2
            // = 960.
            this.cursorX = (int) (activePage.gcw() * LemonUtilities.getDensity() / 2.0f);
            this.cursorY = (int) (activePage.gch() * LemonUtilities.getDensity() / 2.0f);
        } else {
            PuffinMouseCursorPad mousePad = ((BrowsingTvView) this.browserUi).mousePad;
            if (mousePad == null) {
                return false;
            }
            Rect mouseCursorRect = mousePad.getMouseCursorRect();
            int mouseCursorPadding = -mousePad.getMouseCursorPadding();
            // Mouse mode presses at the cursor rect's corner shifted by getMouseCursorPadding():
            // left 100 with padding 10 gives 110.
            this.cursorX = mouseCursorRect.left - mouseCursorPadding;
            this.cursorY = mouseCursorRect.top - mouseCursorPadding;
        }
        // Counters and the restart flag reset here, so moveMouseDrag must set scrolled after
        // calling this.
        this.mouseActive = true;
        long now = System.currentTimeMillis();
        this.downTime = now;
        this.moveCounter = 0;
        this.totalMoved = 0;
        this.scrolled = false;
        activePage.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, this.cursorX, this.cursorY, 0));
        return true;
    }

    /**
     * Null URLs and URLs starting with about: in any case are skipped; strings shorter than 6
     * characters pass, so "abc" is recorded and "ABOUT:blank" is not. A save starts only with
     * skipSave false and a history helper present.
     */
    public final Completable createUrlRecord(String str, String str2, boolean skipSave) {
        if (str != null && (str.length() < 6 || !str.substring(0, 6).equalsIgnoreCase("about:"))) {
            if (!skipSave && HistoryDatabase.dbHelper != null) {
                HistoryUpdateTask saveHistoryTask = new HistoryUpdateTask(str, str2);
                // The save is subscribed here on the io scheduler. It is not part of the
                // returned value, which is complete on every path.
                Completable.fromCallable(saveHistoryTask).subscribeOn(Schedulers.io()).subscribe();
            }
            return Completable.complete();
        }
        return Completable.complete();
    }

    /**
     * Records history only for pages that belong to a tab, first a record for a differing
     * originalUrl with skipSave set, which saves nothing, then one for str. createUrlRecord runs
     * while the chain is built, so its save starts before record.subscribe().
     */
    public final void saveHistory(PuffinPage puffinPage, String str, String str2, Bitmap bitmap, boolean z) {
        Completable record;
        if (TabManager.instance.getTabOf(puffinPage) == null) {
            record = Completable.complete();
        } else {
            Completable chain = Completable.complete();
            String originalUrl = puffinPage.originalUrl;
            if (originalUrl != null) {
                String originalWithSlash = originalUrl.endsWith("/") ? originalUrl : originalUrl + "/";
                // Only a slash missing from originalUrl is tolerated: originalUrl without a
                // trailing slash and str equal to it plus one adds no extra record, while the
                // reverse case still adds one.
                if (!originalUrl.equalsIgnoreCase(str) && !originalWithSlash.equalsIgnoreCase(str)) {
                    chain = chain.andThen(createUrlRecord(originalUrl, str2, true));
                }
            }
            record = chain.andThen(createUrlRecord(str, str2, false));
        }
        record.subscribe();
    }

    /**
     * While a new-tab dialog is open a close request only cancels it, and its listener discards
     * the pending page; no tab is closed.
     */
    @Override
    public void onPageCloseRequest(PuffinPage pageView) {
        if (this.dialog != null) {
            this.dialog.cancel();
            return;
        }
        TabManager.instance.closeTab(pageView);
    }

    /**
     * Sends ACTION_MOVE at the current point within the active gesture. Every 20th move ends the
     * gesture and starts a new one, which also resets the point, counters and totals, then sets
     * scrolled last because beginMouseDown clears it. Returns false without a gesture or page.
     */
    public final synchronized boolean moveMouseDrag() {
        if (!this.mouseActive) {
            return false;
        }
        PuffinPage activePage = this.contentView.getActivePage();
        if (activePage == null) {
            return false;
        }
        activePage.onTouchEvent(MotionEvent.obtain(this.downTime, System.currentTimeMillis(), MotionEvent.ACTION_MOVE, this.cursorX, this.cursorY, 0));
        if (++this.moveCounter >= 20) {
            endMouseClick();
            beginMouseDown();
            this.scrolled = true;
        }
        return true;
    }

    // Direction bits: 1 up, 2 left, 4 right, 8 down.
    public final int keyToDirection(int i2) {
        if (i2 == KeyEvent.KEYCODE_DPAD_LEFT) {
            return 2;
        }
        if (i2 == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return 4;
        }
        if (i2 == KeyEvent.KEYCODE_DPAD_UP) {
            return 1;
        }
        if (i2 == KeyEvent.KEYCODE_DPAD_DOWN) {
            return 8;
        }
        // Diagonals are the OR of their two axes: up-left 3 = 1|2, down-left 10 = 8|2, down-right
        // 12 = 8|4, up-right 5 = 1|4. Other keys give 0, which callers ignore.
        if (i2 == KeyEvent.KEYCODE_DPAD_UP_LEFT) {
            return 3;
        }
        if (i2 == KeyEvent.KEYCODE_DPAD_DOWN_LEFT) {
            return 10;
        }
        if (i2 == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT) {
            return 12;
        }
        return i2 == KeyEvent.KEYCODE_DPAD_UP_RIGHT ? 5 : 0;
    }
}
