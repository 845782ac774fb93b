/*
 * The main activity of a TV browser that builds the browsing controller, its view and the tab
 * overlay, then routes remote keys, touch-pad motion and the results of its sub-screens into that
 * controller. Touch movement drives an on-screen mouse cursor that is clamped to the screen, and
 * the part of a move that crosses an edge becomes a drag. Lifecycle callbacks record their stage
 * in the shared LifecycleState2.state, and onNewIntent reads it to hold back intents while the
 * activity is stopped so that onStart can replay them. onCreate starts a local server socket and
 * service advertising, and onDestroy stops them, empties the tab singleton and kills the process.
 */
package com.fenvoro.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.widget.Toast;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVSearchActivity;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ControlHost;
import unnamed.CrashHandlerBase;
import unnamed.CrashReporter;
import unnamed.Analytics;
import unnamed.BrowsingTvView;
import unnamed.BrowserOverlayView;
import unnamed.ContentOverlayLayout;
import unnamed.DataUsageLogger;
import unnamed.DeleteUrlCallback;
import unnamed.DialogBuilder;
import unnamed.ForceSyncRunnable;
import unnamed.GoBackTask;
import unnamed.HomeScreenChannelUpdater;
import unnamed.InternetLockManager;
import unnamed.LifecycleState;
import unnamed.LifecycleState2;
import unnamed.LocalServiceHost;
import unnamed.MessageSender;
import unnamed.NewTabTask;
import unnamed.NoOpConnectionCallbacks;
import unnamed.NsdAdvertiser;
import unnamed.PuffinMouseCursorPad;
import unnamed.PuffinPageListener;
import unnamed.ReconnectTask;
import unnamed.RefreshPageTask;
import unnamed.ReloadTask;
import unnamed.ResumeIntentCheckTask;
import unnamed.ResumeRunnable;
import unnamed.SearchQueryTask2;
import unnamed.ShowMenuTask;
import unnamed.SocketAcceptLoop;
import unnamed.TabManager;
import unnamed.ToggleModeTask;
import unnamed.TvController;
import unnamed.UpgradeCancelListener;
import unnamed.UpgradeDismissListener;
import unnamed.UpgradeOkListener;

/**
 * Owns one TvController and one BrowsingTvView, which onCreate builds together and links both ways
 * through browserUi and contentView.
 */
public class LemonActivity extends PuffinActivity {
    /**
     * Receives every key, touch and activity-result event. The dispatch methods read it without a
     * null check beyond requireNonNull, so onCreate must have run first.
     */
    public TvController browserController;
    /**
     * Holds the BrowsingTvView built in onCreate, typed as its overlay supertype, so view-specific
     * calls cast it back.
     */
    public BrowserOverlayView layout;
    /**
     * An intent that arrived while the activity was STOPPED; onStart handles it and clears it. A
     * second intent before onStart replaces the first.
     */
    public Intent pendingIntent;
    /**
     * The overlay whose content view becomes the controller's contentView and which is added to
     * the TV web view container.
     */
    public ContentOverlayLayout tabView;

    /**
     * The flag values are standard View system UI bits: 4102 is immersive-sticky (4096) plus
     * fullscreen (4) plus hide-navigation (2).
     */
    public final void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            int uiOption = 4102;
            // On API 22 or lower, a desktop device or a configuration whose smallest width is at
            // least 600dp uses 4101 instead, which drops hide-navigation (2) and adds low-profile
            // (1).
            if (Build.VERSION.SDK_INT <= 22 && (LemonUtilities.isDesktop() ||
                    LemonUtilities.appContext.getResources().getConfiguration().smallestScreenWidthDp >= 600)) {
                uiOption = 4101;
            }
            this.getWindow().getDecorView().setSystemUiVisibility(uiOption);
        } else {
            View decorView = this.getWindow().getDecorView();
            // 4103 is the union of 4102 and 4101, so clearing it undoes whichever set was applied
            // and leaves other visibility bits as they were.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~4103);
        }
    }

    /**
     * Consumes the listed remote keys here so that they reach the controller directly; any other
     * key goes through the default dispatch, which then reaches the onKeyDown, onKeyUp and
     * onKeyLongPress overrides below.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        TvController browserClient = this.browserController;
        Objects.requireNonNull(browserClient);
        boolean handled = false;
        int keyCode = keyEvent.getKeyCode();
        // Standard Android key codes: search, menu, back, D-pad center and enter, the four D-pad
        // directions and four diagonals, gamepad A and B, the media transport keys and the four
        // colored program keys.
        if (keyCode != 84 && keyCode != 82 && keyCode != 4 && keyCode != 23 && keyCode != 66 && keyCode != 20 && keyCode != 21 && keyCode != 22 && keyCode != 19 && keyCode != 269 && keyCode != 268 && keyCode != 271 && keyCode != 270 && keyCode != 96 && keyCode != 97 && keyCode != 85 && keyCode != 126 && keyCode != 127 && keyCode != 89 && keyCode != 90 && keyCode != 88 && keyCode != 87 && keyCode != 273 && keyCode != 272 && keyCode != 186 && keyCode != 183 && keyCode != 184 && keyCode != 185) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int action = keyEvent.getAction();
        // Action 0 is ACTION_DOWN. A repeated down that reports a long press goes to the shortcut
        // handler instead of the normal key-down path.
        if (action == 0) {
            if (keyEvent.isLongPress()) {
                browserClient.onShortcutKey(keyCode);
            } else {
                browserClient.onKeyDownEvent(keyCode, keyEvent);
            }
            handled = true;
        } else if (action == 1) {
            browserClient.onKeyUpEvent(keyCode, keyEvent);
            handled = true;
        }
        // The controller's return values are ignored, so a listed key is consumed on down and on
        // up even if the controller did nothing with it.
        if (handled) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Converts finger movement on the touch surface into relative moves of the virtual mouse
     * cursor. It keeps the last point in the controller's cursorDeltaX and cursorDeltaY fields
     * between events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        TvController browserClient = this.browserController;
        PuffinPage page = browserClient.contentView.getActivePage();
        boolean handled = false;
        // Tool type 3 is a real mouse, and its events skip this path and reach the page through
        // the default dispatch. Events with no active page or no pointers are also passed on.
        if (page != null && motionEvent.getPointerCount() != 0 && motionEvent.getToolType(0) != 3) {
            // The first touch shows the mouse pad unless the controller is in key or scroll
            // control mode.
            if (!((BrowsingTvView)browserClient.browserUi).hasMousePad() && !browserClient.isKeyOrScrollMode()) {
                ((BrowsingTvView)browserClient.browserUi).showMousePad(false);
            }
            // A down only records the anchor point and arms pointerFlag. A move or up that arrives
            // without an earlier down is left to the default dispatch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                browserClient.pointerFlag = true;
                browserClient.cursorDeltaX = motionEvent.getX();
                browserClient.cursorDeltaY = motionEvent.getY();
                handled = true;
            } else if (browserClient.pointerFlag) {
                PuffinMouseCursorPad mousePad = ((BrowsingTvView)browserClient.browserUi).mousePad;
                // The delta is measured from the previous event, and the stored point is then
                // moved forward. For example, moving from (100,50) to (112,55) gives dx=12 and
                // dy=5, and the next move is measured from (112,55).
                float dx = motionEvent.getX() - browserClient.cursorDeltaX;
                float dy = motionEvent.getY() - browserClient.cursorDeltaY;
                float cursorDeltaX = motionEvent.getX();
                browserClient.cursorDeltaX = cursorDeltaX;
                float cursorDeltaY = motionEvent.getY();
                browserClient.cursorDeltaY = cursorDeltaY;
                // Moves of 1 pixel or less are not consumed, which filters jitter.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // On a normal lift, the final delta is applied and the click is ended. An up that
                // carries the drag meta state is consumed without ending the click.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 4194304 is the meta state that marks a drag gesture
                    if (motionEvent.getMetaState() != 4194304) {
                        if (mousePad != null) {
                            browserClient.moveMouseCursor(dx, dy);
                        }
                        browserClient.pointerFlag = false;
                        browserClient.endMouseClick();
                    }
                    handled = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && distance > 1.0f) {
                    float cdx = 0.0f;
                    float cdy = 0.0f;
                    // In a drag gesture, the controller presses, starts a drag and moves by the
                    // full delta. If the page blocks input, nothing is sent, but the event is
                    // still consumed.
                    if (motionEvent.getMetaState() == 4194304) {
                        if (!page.inputBlocked) {
                            browserClient.beginMouseDown();
                            browserClient.moveMouseDrag();
                            browserClient.moveCursor(dx, dy);
                        }
                    } else {
                        // Clamps the cursor inside the move area and keeps half of the attempted
                        // delta in cdx or cdy whenever an edge is crossed; that half later becomes
                        // a drag.
                        if (mousePad != null) {
                            Rect curRect = mousePad.getMouseCursorRect();
                            Rect maxRect = mousePad.getMouseMoveScreenRect();
                            // The padding is the negated cursor padding, so the cursor may go that
                            // far past the left and top edges. A cursor padding of 10 allows left
                            // to reach -10.
                            int padding = -mousePad.getMouseCursorPadding();
                            int mouseImageHeight = mousePad.getMouseImageHeight();
                            int newLocationX = curRect.left;
                            float newLocationX2 = newLocationX + dx;
                            float x = (float) padding;
                            // Left edge, for example with padding -10, left 5 and dx -30: -25 is
                            // less than -10, so cdx becomes -15 and dx becomes -15, which places
                            // the cursor exactly at -10.
                            if (newLocationX2 < x) {
                                float cdx2 = dx / 2.0f;
                                dx = (float) (padding - newLocationX);
                                cdx = cdx2;
                            } else if (newLocationX2 + ((float) curRect.width()) >= ((float) (maxRect.width() - padding))) {
                                cdx = dx / 2.0f;
                                dx = (float) ((maxRect.width() - curRect.left) - curRect.width() - padding);
                            }
                            int newLocationY = curRect.top;
                            float newLocationY2 = newLocationY + dy;
                            if (newLocationY2 < x) {
                                float cdy2 = dy / 2.0f;
                                dy = (float) (padding - newLocationY);
                                cdy = cdy2;
                            } else if (newLocationY2 + ((float) curRect.height()) >= ((float) ((maxRect.height() - padding) + (mouseImageHeight / 2)))) {
                                cdy = dy / 2.0f;
                                dy = (float) (((((maxRect.height() - padding) - curRect.top) - curRect.height()) + (mouseImageHeight / 2)));
                            }
                            browserClient.moveMouseCursor(dx, dy);
                        }
                        // If no edge was hit, or the page blocks input, any click is ended.
                        // Otherwise the overflow half-delta is sent as a pressed drag.
                        if (page.inputBlocked || (cdx == 0.0f && cdy == 0.0f)) {
                            browserClient.endMouseClick();
                        } else {
                            browserClient.beginMouseDown();
                            browserClient.moveMouseDrag();
                            browserClient.moveCursor(cdx, cdy);
                        }
                    }
                    handled = true;
                }
            }
        }
        if (handled) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    
    /**
     * Handles results from the browsing menu (12), voice input (10), home link selection (1) and
     * the search screen (801). Each branch acts through the controller and the TabManager
     * singleton.
     */
    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str;
        TvController tvController = this.browserController;
        Objects.requireNonNull(tvController);
        ArrayList<ProxySetting> proxySettings = LemonUtilities.proxyCache;
        // A link sent from a phone closes the search screen (801) or the browsing menu (12) with
        // the URL as the result's data; it opens as a link picked on the TV home does.
        if ((requestCode == 801 || requestCode == 12) && data != null && data.getData() != null) {
            requestCode = 1;
        }
        // A result with no data, other than from voice input, clears the remembered URL and title.
        // After that, the branch only decides between resuming and hiding the splash.
        if (data == null && requestCode != 10) {
            tvController.mainUrl = null;
            tvController.mainTitle = null;
            // The check is re-run after 100 ms only when there are no tabs, no back history, a
            // blank page and the current URL equals the homepage. Every other state just hides the
            // splash.
            if (TabManager.instance.getTabCount() == 0 && !TabManager.instance.getCurrentTab().canGoBack() && !tvController.isNotBlankPage() && TabManager.instance.getUrl().compareTo(tvController.getHomepage()) == 0) {
                // The task is created once and reused, so repeated empty results repost the same
                // runnable.
                if (tvController.pendingRunnable == null) {
                    tvController.pendingRunnable = new ResumeIntentCheckTask(tvController);
                }
                tvController.handler.postDelayed(tvController.pendingRunnable, 100L);
            } else {
                ((BrowsingTvView)tvController.browserUi).setSplashVisible(false);
            }
        } else if (requestCode == 12) {
            // -1 is RESULT_OK, and ResultAction selects the menu command. A missing extra (0) or
            // an unknown value does nothing. Commands 6, 7, 9, 12 and 16 to 19 are posted with a
            // 500 ms delay, while 1 to 3, 5 and 8 run at once.
            if (resultCode == -1) {
                switch (data.getIntExtra("ResultAction", 0)) {
                    case 1:
                        tvController.handleGoBack();
                        return;
                    case 2:
                        tvController.goForward();
                        return;
                    case 3:
                        tvController.reloadPage();
                        return;
                    // Toggles a bookmark stored in default preferences as numbered Title and Url
                    // slots starting at 1, plus a count. The key is the page URL, or mainTitle
                    // when one is set.
                    case 4:
                        // Locking the controller makes the read-count, scan and write-count
                        // sequence atomic against other code that locks the same controller.
                        synchronized (tvController) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(tvController.activity);
                            int count = prefs.getInt("PuffinTV_TmpBookmark_Count", 0);
                            str = TabManager.instance.getUrl();
                            if (tvController.mainTitle != null) {
                                str = tvController.mainTitle;
                            }
                            // A linear scan over slots 1 to count that skips empty URLs, so slots
                            // blanked by an earlier removal are never matched.
                            int idx = -1;
                            int i = 1;
                            while (true) {
                                if (i > count) {
                                    break;
                                }
                                String bmUrl = prefs.getString("PuffinTV_TmpBookmark_Url_" + String.valueOf(i), "");
                                if (!bmUrl.isEmpty() && bmUrl.compareTo(str) == 0) {
                                    idx = i;
                                    break;
                                }
                                i++;
                            }
                            // Removal blanks the slot but leaves the count unchanged. For example,
                            // with count 3, removing slot 2 leaves a gap, and the next addition
                            // goes to slot 4 with count 4.
                            if (idx != -1) {
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putString("PuffinTV_TmpBookmark_Title_" + String.valueOf(idx), "");
                                ed.putString("PuffinTV_TmpBookmark_Url_" + String.valueOf(idx), "");
                                ed.commit();
                                Toast.makeText(tvController.activity, R.string.tv_toast_removed_from_bookmarks, Toast.LENGTH_SHORT).show();
                            } else {
                                // Addition appends after the last slot, records the new count and
                                // also sends the key to the cloud client's bookmarks.
                                final int idx2 = count + 1;
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putString("PuffinTV_TmpBookmark_Title_" + String.valueOf(idx2), TabManager.instance.getTitle());
                                ed.putString("PuffinTV_TmpBookmark_Url_" + String.valueOf(idx2), str);
                                ed.putInt("PuffinTV_TmpBookmark_Count", idx2);
                                ed.commit();
                                int count2 = PreferenceManager.getDefaultSharedPreferences(tvController.activity).getInt("PuffinTV_TmpBookmark_Count", 0);
                                Toast.makeText(tvController.activity, R.string.tv_toast_added_to_bookmarks, Toast.LENGTH_SHORT).show();
                                JicamaClient.getInstance().addBookmark(str);
                            }
                            // Both removal and addition end by refreshing the home screen channel.
                            HomeScreenChannelUpdater.sendHomeScreenChannelUpdate();
                            return;
                        }
                    case 5:
                        tvController.goHome(false);
                        return;
                    case 6:
                        tvController.handler.postDelayed(new GoBackTask(tvController), 500L);
                        return;
                    case 7:
                        tvController.handler.postDelayed(new ReloadTask(tvController), 500L);
                        return;
                    // Toggles the page between device modes 1 and 2, with 2 paired with the
                    // desktop toast text. newMode is always the other value, so the guard passes
                    // and the new mode is stored and sent to the page.
                    case 8:
                        PuffinPage page = TabManager.instance.getCurrentPage();
                        if (page != null) {
                            boolean updateDesktopMode = page.deviceMode != 2;
                            String modeText = updateDesktopMode ? tvController.activity.getString(R.string.tv_toast_browse_mode_desktop) : tvController.activity.getString(R.string.tv_toast_browse_mode_mobile);
                            boolean enableDesktopMode = !updateDesktopMode;
                            String logMessage = "setDesktopMode this=" + page + " enableDesktopMode=" + enableDesktopMode;
                            int newMode = enableDesktopMode ? 1 : 2;
                            int currentMode = page.deviceMode;
                            if (newMode != currentMode && (newMode != 0 || currentMode != 2)) {
                                page.pageDelegate.getMobileBrowserSettingNativeCallback();
                                page.deviceMode = newMode;
                                page.nsbm(newMode);
                            }
                            Toast.makeText(tvController.activity, tvController.activity.getString(R.string.tv_toast_switched_to_browse_mode) + " " + modeText, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    case 9:
                        tvController.handler.postDelayed(new ForceSyncRunnable(tvController), 500L);
                        return;
                    // Keeps the screen on for the window and records this in the controller's
                    // keepScreenOn flag. Nothing in this method clears the flag.
                    case 10:
                        tvController.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Toast.makeText(tvController.activity, tvController.activity.getString(R.string.tv_toast_keep_screen_on_set), Toast.LENGTH_SHORT).show();
                        tvController.keepScreenOn = true;
                        return;
                    // Deletes the current URL from the pushed list. The callback gets FALSE
                    // immediately when the user is not logged in or the URL was not pushed;
                    // otherwise the service call answers it later through DeleteUrlReply.
                    case 11:
                        JicamaClient instance = JicamaClient.getInstance();
                        String str2 = tvController.mainUrl;
                        DeleteUrlCallback callback = new DeleteUrlCallback(tvController);
                        if (!instance.isLoggedIn()) {
                            callback.onResult(Boolean.FALSE);
                            return;
                        }
                        List<String> pushedUrls = instance.pushedUrls;
                        if (pushedUrls == null || !pushedUrls.contains(str2)) {
                            callback.onResult(Boolean.FALSE);
                            return;
                        }
                        String clientType = LemonUtilities.getClientType();
                        instance.service.deleteURL(clientType, instance.deviceId, str2, new JicamaClient.DeleteUrlReply(instance, str2, callback));
                        return;
                    case 12:
                        if (TabManager.instance.getCurrentPage() != null) {
                            tvController.handler.postDelayed(new RefreshPageTask(tvController), 500L);
                            return;
                        }
                        return;
                    case 16:
                        Toast.makeText(tvController.activity, tvController.activity.getString(R.string.reconnect), Toast.LENGTH_SHORT).show();
                        tvController.handler.postDelayed(new ReconnectTask(tvController), 500L);
                        return;
                    case 17:
                        tvController.handler.postDelayed(new ShowMenuTask(tvController), 500L);
                        return;
                    case 18:
                        tvController.handler.postDelayed(new ToggleModeTask(tvController), 500L);
                        return;
                    case 19:
                        tvController.handler.postDelayed(new NewTabTask(tvController), 500L);
                        return;
                    default:
                        return;
                }
            }
        } else if (requestCode == 1) {
            // Records whether the chosen link came from the pushed list or from a bookmark. A
            // missing extra clears the earlier value.
            String pushedUrl = data.getStringExtra("FromPushedUrl");
            if (pushedUrl != null) {
                tvController.mainUrl = pushedUrl;
            } else {
                tvController.mainUrl = null;
            }
            String bookmarkedTitle = data.getStringExtra("FromBookmarkedUrl");
            if (bookmarkedTitle != null) {
                tvController.mainTitle = bookmarkedTitle;
            } else {
                tvController.mainTitle = null;
            }
            // Clears every native control mode, so the new page starts in pointer control.
            tvController.nativeMode = false;
            tvController.keyControlMode = false;
            tvController.scrollControlMode = false;
            tvController.homeControlMode = false;
            String newIntent = data.getStringExtra("SpecialAction");
            if (newIntent == null) {
                // With no SpecialAction, all tabs are replaced by one tab for the result's URL,
                // and the view is given 30 seconds from now as its retry deadline.
                TabManager.instance.resetTabs();
                tvController.openNewTab(data.getData().toString());
                BrowsingTvView browsingView = (BrowsingTvView)tvController.browserUi;
                Objects.requireNonNull(browsingView);
                browsingView.retryDeadline = System.currentTimeMillis() + 30000L;
            } else if (newIntent.compareTo("ExitApp") == 0) {
                tvController.activity.finish();
                System.exit(0);
            }
        } else if (requestCode == 10) {
            // The first recognized phrase is typed into the current page as a keyboard event.
            if (resultCode == -1) {
                ArrayList<String> result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                String query = result.get(0);
                PuffinPage page2 = TabManager.instance.getCurrentPage();
                if (page2 != null) {
                    page2.sendKeyboardEvent(10, 0, 0, query);
                }
            } else {
                // When recognition fails or is cancelled, a toast asks the user to try again and
                // focus returns to the page's container.
                Toast.makeText(tvController.activity, R.string.tv_toast_try_again, Toast.LENGTH_SHORT).show();
                TabManager.instance.getCurrentPage().containerView.requestFocus();
            }
        } else if (requestCode == 801) {
            if (resultCode != -1) {
                return;
            }
            // Results from 801 that carried a URL were already remapped to 1. This branch only
            // runs a typed query, after 500 ms, and logs it as a search.
            String query2 = data.getStringExtra("ResultQuery");
            if (query2 != null && !query2.isEmpty()) {
                tvController.handler.postDelayed(new SearchQueryTask2(tvController, query2), 500L);
                Analytics.logEvent("url_bar_search", query2);
            }
        }
    }
    
    /**
     * Builds the controller, view and overlay, starts the local service host, handles a pending
     * crash report and then handles the launch intent. LifecycleState2 goes from INIT to CREATED
     * around all of it.
     */
    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleState2.state = LifecycleState.INIT;
        getWindow().setBackgroundDrawable(null);
        // The controller must exist before the view, because the view's constructor takes it. The
        // view is then assigned back as browserUi.
        this.browserController = new TvController(this);
        BrowsingTvView browsingTvView = new BrowsingTvView(this, this.browserController);
        this.layout = browsingTvView;
        setContentView(browsingTvView.getView());
        this.browserController.browserUi = this.layout;
        // The tab singleton is created only when absent. onDestroy nulls it, so each new activity
        // builds a fresh one tied to its own controller and view.
        if (TabManager.instance == null) {
            TabManager.instance = new TabManager(this.browserController, this.layout);
        }
        ContentOverlayLayout contentOverlayLayout = new ContentOverlayLayout(this);
        this.tabView = contentOverlayLayout;
        this.browserController.contentView = contentOverlayLayout.getContentView();
        this.layout.presenter = this.tabView;
        ((BrowsingTvView) this.layout).tvWebViewContainer.addView(this.tabView);
        // Opens the favicon database in the app-private (mode 0) "icons" directory.
        WebIconDatabase.getInstance().open(getDir("icons", 0).getPath());
        // A "homepage" extra overrides the controller's homepage for this launch.
        String url = getIntent().getStringExtra("homepage");
        if (url != null) {
            this.browserController.homepage = url;
        }
        TvController instance = this.browserController;
        Objects.requireNonNull(instance);
        BrowserClient.sInstance.connectionObservers.addObserver(instance);
        // The engine's download reports reach the downloads through the lifecycle manager, once.
        JicamaClient.init(LemonUtilities.appContext);
        // The control modes come from substrings of the native_control_mode string resource. For
        // example, "key,home" turns on key and home mode and leaves scroll mode off.
        instance.nativeMode = instance.isNotBlankPage();
        String desp = instance.activity.getString(R.string.native_control_mode);
        instance.keyControlMode = desp != null && desp.contains("key");
        instance.scrollControlMode = desp != null && desp.contains("scroll");
        instance.homeControlMode = desp != null && desp.contains("home");
        DialogBuilder.connectionCallbacks = new NoOpConnectionCallbacks(instance);
        // The local service host and its message sender are created lazily and kept on the control
        // host, so onDestroy can find and stop them.
        ControlHost controlHost = (( ControlHost.ServiceRegistryHolder)null).instance;
        Context applicationContext = LemonUtilities.appContext;
        LocalServiceHost lsh = controlHost.localServiceHost;
        if (lsh == null) {
            controlHost.localServiceHost = new LocalServiceHost(applicationContext, controlHost);
            lsh = controlHost.localServiceHost;
        }
        LocalServiceHost serviceHost = lsh;
        if (serviceHost.messageSender == null) {
            serviceHost.messageSender = new MessageSender(serviceHost.owner);
        }
        MessageSender sender = serviceHost.messageSender;
        // Interrupts any accept thread left from an earlier start before a new socket is opened.
        if (sender.acceptThread != null) {
            sender.acceptThread.interrupt();
        }
        try {
            // Port 0 lets the system pick a free port, which is read back and stored as the host's
            // port once the accept loop thread is running.
            sender.serverSocket = new ServerSocket(0);
            int port = sender.serverSocket.getLocalPort();
            sender.acceptThread = new Thread(new SocketAcceptLoop(sender));
            sender.acceptThread.start();
            serviceHost.port = port;
        } catch (IOException e) {
            e.printStackTrace();
            // If the socket cannot be opened, the port is recorded as -1. Advertising below still
            // starts in either case.
            serviceHost.port = -1;
        }
        serviceHost.startAdvertising();

        // A pending crash adjusts a stored crash counter and then sends one report.
        CrashReporter crashReporter = ((CrashReporter.CrashReporterHolder) null).instance;
        Context context = LemonUtilities.appContext;
        boolean crashExit = false;
        if (crashReporter.crashHandler.hasPendingCrash(context)) {
            CrashHandlerBase crashHandler = crashReporter.crashHandler;
            // A missing key (-1) leaves the counter unset. A positive counter is reset to 0, and 0
            // becomes 1, so the counter alternates 0, 1, 0 across crashes.
            int crashCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(crashHandler.getCrashCountKey(), -1);
            if (crashCount != -1) {
                if (crashCount > 0) {
                    crashHandler.setCrashCount(context, 0);
                } else {
                    crashHandler.setCrashCount(context, crashCount + 1);
                }
            }
            crashExit = true;
        }

        // The report goes to the stored crash_email address with empty log info.
        if (crashExit) {
            String logInfo = "";
            crashReporter.crashHandler.sendReport(context, PreferenceManager.getDefaultSharedPreferences(context).getString("crash_email", ""), logInfo);
        }

        // The launch intent is handled only on a fresh start, not when the system recreates the
        // activity with saved state.
        if (savedInstanceState == null) {
            this.browserController.handleIntent(getIntent());
        }

        LifecycleState2.state = LifecycleState.CREATED;
        // Test hook: crash deliberately after the requested number of seconds
        int autoCrash = getIntent().getIntExtra("autocrash", -1);
        // The extra is in seconds and is multiplied by 1000 for the delay. The division by zero
        // throws ArithmeticException on the main thread.
        if (autoCrash > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int dummy = (1 / 0);
                }
            }, (long) (autoCrash * 1000));
        }
    }
    
    /**
     * Releases the socket server, the network service registration and all tabs, then kills the
     * process. The order matters because nothing runs after killProcess.
     */
    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // Drops the controller's activity reference so that work still posted to the controller
        // does not hold this activity.
        this.browserController.activity = null;
        ControlHost controlHost = (( ControlHost.ServiceRegistryHolder)null).instance;
        LocalServiceHost serviceHost = controlHost.localServiceHost;
        if (serviceHost != null) {
            if (serviceHost.messageSender != null) {
                MessageSender sender = serviceHost.messageSender;
                // The handler thread is quit after pending work, the accept thread is interrupted
                // and the server socket is closed. Each is then nulled so that a later onCreate
                // starts fresh.
                if (sender.handlerThread != null) {
                    sender.handlerThread.quitSafely();
                    sender.handlerThread = null;
                }
                if (sender.acceptThread != null) {
                    sender.acceptThread.interrupt();
                    sender.acceptThread = null;
                }
                if (sender.serverSocket != null) {
                    try {
                        sender.serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sender.serverSocket = null;
                }
                // Each connected client socket is closed, and a failure on one does not stop the
                // rest. The list is then emptied.
                for (Socket client : sender.clients) {
                    try {
                        client.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                sender.clients.clear();
                serviceHost.messageSender = null;
            }
            // The service is unregistered only if a registration listener exists, and the listener
            // is then cleared.
            NsdAdvertiser advertiser = (NsdAdvertiser) serviceHost.advertiser;
            if (advertiser.registrationListener != null) {
                advertiser.nsdManager.unregisterService(advertiser.registrationListener);
                advertiser.registrationListener = null;
            }
            controlHost.localServiceHost = null;
        }
        // Detaches the current page's web view, then drops the page from every tab and resets the
        // singleton, so TabManager.instance is null afterwards.
        if (TabManager.instance != null) {
            PuffinPage current = TabManager.instance.getCurrentPage();
            this.layout.detachWebView(current);
            TabManager tabManager = TabManager.instance;
            tabManager.activeTab = null;
            for (Tab tab : tabManager.tabs) {
                if (tab.page != null) {
                    tab.setPage(null);
                }
            }
            tabManager.tabs.clear();
            tabManager.currentIndex = 0;
            tabManager.controller = null;
            TabManager.instance = null;
        }
        // DESTROYED is set before the view releases the activity and the process is killed.
        LifecycleState2.state = LifecycleState.DESTROYED;
        this.layout.clearActivity();
        LemonUtilities.killProcess();
    }
    
    /**
     * Reached only for keys that dispatchKeyEvent passed to the default dispatch. The default
     * handling runs when the controller returns false.
     */
    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = this.browserController.onKeyDownEvent(keyCode, event);
        if (res) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Long-press keys outside dispatchKeyEvent's list go to the controller's shortcut handler
     * first.
     */
    @Override // android.app.Activity
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean res = this.browserController.onShortcutKey(keyCode);
        if (res) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
    
    /**
     * Key-up for keys outside dispatchKeyEvent's list, with the same fallback as onKeyDown.
     */
    @Override // android.app.Activity
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = this.browserController.onKeyUpEvent(keyCode, event);
        if (res) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override // android.app.Activity
    public void onNewIntent(Intent intent) {
        // While STOPPED, only the latest intent is stored, for onStart to handle. In any other
        // state it is handled at once.
        if (LifecycleState2.state != LifecycleState.STOPPED) {
            this.browserController.handleIntent(intent);
        } else {
            this.pendingIntent = intent;
        }
    }
    
    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        LifecycleState2.state = LifecycleState.PAUSED;
        TvController tvController = this.browserController;
        // The sensor listener is unregistered here and registered again in onResume, so it only
        // runs while the activity is in the foreground.
        tvController.sensorHandler.sensorManager.unregisterListener(tvController.sensorHandler);
        DataUsageLogger.getInstance().updateDataUsage();
        // When the internet lock is on, the splash is shown, so the page is hidden while the app
        // is in the background.
        if (InternetLockManager.isLocked()) {
            ((BrowsingTvView)tvController.browserUi).setSplashVisible(true);
        }
        HomeScreenChannelUpdater.sendHomeScreenChannelUpdate();
    }
    
    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        TvController tvController = this.browserController;
        tvController.sensorHandler.sensorManager.registerListener(tvController.sensorHandler, tvController.sensorHandler.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Ensures at least one page exists by opening a new tab with no URL.
        if (TabManager.instance.getPageCount() == 0) {
            tvController.openNewTab(null);
        }
        ResumeRunnable r = new ResumeRunnable(tvController);
        // On API 21 or later, the resume work runs at once; older versions post it after 1 second.
        if (LemonUtilities.isSdkAtLeast(21)) {
            r.run();
        } else {
            tvController.handler.postDelayed(r, 1000L);
        }
        LifecycleState2.state = LifecycleState.RESUMED;
        (( ControlHost.ServiceRegistryHolder)null).instance.setForeground(true);
    }
    
    /**
     * Always returns true, so the default search is never shown. On Fire OS nothing opens;
     * elsewhere the TV search screen starts.
     */
    @Override // android.app.Activity
    public boolean onSearchRequested() {
        TvController tvController = this.browserController;
        Objects.requireNonNull(tvController);
        if (LemonUtilities.isTvFireOs()) {
            return true;
        }
        TVSearchActivity.startSearch(tvController.activity);
        return true;
    }
    
    /**
     * Saves nothing and does not call the superclass, so not even the default view state is
     * stored.
     */
    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    
    @Override // android.app.Activity
    public void onStart() {
        super.onStart();
        LifecycleState2.state = LifecycleState.STARTED;
        // Replays the intent held back by onNewIntent while the activity was stopped, then clears
        // it.
        if (this.pendingIntent != null) {
            this.browserController.handleIntent(this.pendingIntent);
            this.pendingIntent = null;
        }
    }
    
    /**
     * Setting STOPPED here is what makes onNewIntent hold intents back until onStart.
     */
    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        LifecycleState2.state = LifecycleState.STOPPED;
    }
    
    /**
     * routingId is ignored: the page of the first tab is returned, or null when there are no tabs.
     */
    @Override
    public PuffinPage getPage(int routingId) {
        if (TabManager.instance.tabs.isEmpty()) {
            return null;
        }
        Tab tab = TabManager.instance.tabs.firstElement();
        if (tab != null) {
            return tab.page;
        }
        return null;
    }
    
    /**
     * The controller itself acts as the page listener.
     */
    @Override
    public PuffinPageListener getTabManager() {
        return this.browserController;
    }
    
    /**
     * The flag is ignored, and the view's upload state is always cleared.
     */
    @Override
    public void clearUploadState(boolean uploadHandled) {
        this.layout.clearUpload();
    }
    
    @Override
    public void checkRequiredUpgrade(String gmpVersion, String newApkUrl) {
        this.browserController.showUpgradeDialog(gmpVersion, newApkUrl);
    }
    
    /**
     * Marks the dialog as shown under the controller's lock, then shows it with gmpVersion filled
     * into the body. Its OK, Cancel and dismiss paths each go to their own listener.
     */
    @Override
    public void checkSuggestedUpgrade(String gmpVersion, final String newApkUrl) {
        final TvController tvController = this.browserController;
        synchronized (tvController) {
            tvController.upgradeDialogShown = true;
        }
        new DialogBuilder(tvController.activity).setTitle(R.string.suggestUpgrade_dialog_title).setMessage(String.format(tvController.activity.getString(R.string.suggestUpgrade_dialog_body), gmpVersion)).setPositiveButton(R.string.alert_dialog_ok, new UpgradeOkListener(tvController, newApkUrl, gmpVersion)).setNegativeButton(R.string.alert_dialog_cancel, new UpgradeCancelListener(tvController)).setOnCancelListener(new UpgradeDismissListener(tvController)).show();
    }
}
