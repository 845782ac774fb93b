/*
 * Builds the TV browsing screen from the tv_activity layout and keeps its parts in step with the
 * browser. The active page's container view is hosted in the webview frame. Load progress drives
 * the progress bar and removes the splash. Connection changes drive the status text, the attempt
 * counters and a delayed error display. The constructor registers this object as a
 * shared-preference listener so that changes to "overscan_fix" re-apply the container margins, and
 * clearActivity undoes that registration. Posted and delayed work goes through one Handler bound
 * to the looper of the constructing thread.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;

public class BrowsingTvView extends BrowserOverlayView implements SharedPreferences.OnSharedPreferenceChangeListener, PuffinMouseCursorPad.Callback2 {
    public static final String TV_TAG = BrowsingTvView.class.getCanonicalName();
    /**
     * Layout params the splash had when setSplashVisible(false) took it out of the overscan
     * container; they are reused when it is added back, and stay null until that first removal.
     */
    public RelativeLayout.LayoutParams overscanParams;
    public Activity tvActivity;
    /**
     * Counts disconnects with reasons 6 to 12; this class only increments it, so the == 3 test
     * shows the error on the third such failure, not on later ones.
     */
    public int connectingAttempts = 0;
    public FrameLayout controlContainer;
    public ProgressBar connectionProgressBar;
    public RelativeLayout overscanContainer;
    public ViewGroup tvRootView;
    public ProgressBar tvProgressBar;
    public PuffinMouseCursorPad mousePad;
    public TextView noConnectionText;
    public LinearLayout noConnectionImage;
    public FrameLayout tvWebViewContainer;
    public View tvSplashView;
    /**
     * Reused buffer for the display size in getViewSize, so that method allocates nothing.
     */
    public Point tvScreenSize = new Point();
    /**
     * Set when the client is already connected at construction or through setSplashPending; the
     * next progress of 100 consumes it and hides the splash.
     */
    public boolean splashPending = false;
    public Handler handler = new Handler();
    /**
     * Latched true by the first connected event; it picks the "reconnecting" rather than the
     * "connecting" text for reasons 6 to 12.
     */
    public boolean wasConnected = false;
    /**
     * Counts disconnects with reasons 1 and 3; the error is shown when it reaches exactly 3.
     */
    public int reconnectAttempts = 0;
    /**
     * Delayed error display for the latest disconnect; each connection change cancels it before
     * possibly scheduling a new one.
     */
    public Runnable pendingRetryRunnable = null;
    /**
     * Latch checked by showConnectionError, so the error text is set and the retry task started
     * only while it is false.
     */
    public boolean retryScheduled = false;
    /**
     * Wall-clock time in milliseconds; a disconnect before it takes the quick-reconnect path in
     * onConnectionChanged. Zero disables that path, since the current time is always later.
     */
    public long retryDeadline = 0L;

    /**
     * The views must be looked up before applyOverscanFix, which reads the overscan container's
     * layout params. The splash is made visible and then removed at once when the launching intent
     * carries a data URI. A positive monthDelta after updateDataUsage hides the connection
     * progress bar.
     */
    public BrowsingTvView(final Activity activity, BrowserPageController browserPageController) {
        super(activity, browserPageController);
        this.tvActivity = activity;
        this.tvRootView = (ViewGroup) LayoutInflater.from(activity).inflate(com.fenvoro.puffinTV.CloudApps.R.layout.tv_activity, null);
        this.tvWebViewContainer = (FrameLayout) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.webview);
        this.controlContainer = (FrameLayout) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.control_container);
        this.tvSplashView = this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.splash_view);
        this.overscanContainer = (RelativeLayout) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.overscan_fix_container);
        this.connectionProgressBar = (ProgressBar) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.connection_progress_bar);
        this.tvProgressBar = (ProgressBar) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.progress_bar_view);
        this.noConnectionText = (TextView) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.no_connection_view);
        this.noConnectionImage = (LinearLayout) this.tvRootView.findViewById(com.fenvoro.puffinTV.CloudApps.R.id.no_connection_img);
        PreferenceManager.getDefaultSharedPreferences(this.tvActivity).registerOnSharedPreferenceChangeListener(this);
        applyOverscanFix();
        refreshPageState();
        this.tvSplashView.setVisibility(View.VISIBLE);
        if (this.tvActivity.getIntent() != null && this.tvActivity.getIntent().getData() != null) {
            setSplashVisible(false);
        }
        DataUsageLogger.getInstance().updateDataUsage();
        if (DataUsageLogger.getInstance().monthDelta > 0) {
            this.connectionProgressBar.setVisibility(View.GONE);
        }
        if (BrowserClient.sInstance.isConnected()) {
            this.splashPending = true;
        }
    }

    /**
     * A View may have only one parent, so the container is first removed from wherever it is, or
     * addView would throw. It fills the frame (-1 is MATCH_PARENT, 48 is Gravity.TOP). The
     * presenter's content view turns white (-1) while the page's didSwapBuffer flag is still
     * false.
     */
    @Override
    public void attachWebView(PuffinPage puffinPage) {
        String str = "===========attachWebView view=" + puffinPage + " this=" + this;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.gravity = 48;
        if (puffinPage.containerView.getParent() != null) {
            ((ViewGroup) puffinPage.containerView.getParent()).removeView(puffinPage.containerView);
        }
        if (!puffinPage.didSwapBuffer) {
            this.presenter.getContentView().setBackgroundColor(-1);
        }
        this.tvWebViewContainer.addView(puffinPage.containerView, layoutParams);
        this.tvWebViewContainer.requestLayout();
    }

    /**
     * Pairs with the registration in the constructor. Afterwards tvActivity is null, so
     * getViewSize, the toast in onConnectionChanged and the mouse-pad code that reads it must not
     * run again.
     */
    @Override
    public void clearActivity() {
        PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).unregisterOnSharedPreferenceChangeListener(this);
        this.tvActivity = null;
    }

    /**
     * A null page is ignored; otherwise only its container view leaves the webview frame.
     */
    @Override
    public void detachWebView(PuffinPage puffinPage) {
        String str = "===========detachWebView comboView=" + puffinPage;
        if (puffinPage == null) {
            return;
        }
        this.tvWebViewContainer.removeView(puffinPage.containerView);
    }

    @Override
    public View getView() {
        return this.tvRootView;
    }

    /**
     * Uses the container's pixel size, or the display size for any side that is still 0 before
     * layout, then converts to dp, rounding up. Example: 1920 px at density 1.5 gives 1280, and
     * 1000 px gives 666.67, so 667.
     */
    @Override
    public void getViewSize(Point point) {
        this.tvWebViewContainer.getWidth();
        this.tvActivity.getWindowManager().getDefaultDisplay().getSize(this.tvScreenSize);
        point.x = this.tvWebViewContainer.getWidth() == 0 ? this.tvScreenSize.x : this.tvWebViewContainer.getWidth();
        point.y = this.tvWebViewContainer.getHeight() == 0 ? this.tvScreenSize.y : this.tvWebViewContainer.getHeight();
        point.x = (int) Math.ceil(point.x / LemonUtilities.getDensity());
        point.y = (int) Math.ceil(point.y / LemonUtilities.getDensity());
    }

    @Override
    public void setSplashPending() {
        this.splashPending = true;
    }

    /**
     * Handles one connection change: a possible quick retry, then status views, the delayed error
     * and the per-reason text and counters.
     */
    @Override
    public void onConnectionChanged(boolean connected, final int reason) {
        if (connected) {
            this.wasConnected = true;
        }
        // A disconnect inside the retry window shows a toast, clears the deadline so that only one
        // quick retry happens, calls orc() after 500 ms and skips all status handling below.
        if (!connected && System.currentTimeMillis() < this.retryDeadline) {
            Toast.makeText(this.tvActivity, this.tvActivity.getString(com.fenvoro.puffinTV.CloudApps.R.string.reconnect), Toast.LENGTH_SHORT).show();
            this.retryDeadline = 0L;
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BrowserClient.sInstance.orc();
                }
            }, 500L);
            return;
        }
        if (this.tvSplashView.getVisibility() == View.VISIBLE) {
            this.noConnectionText.setVisibility(connected ? View.GONE : View.VISIBLE);
            this.connectionProgressBar.setVisibility(connected ? View.GONE : View.VISIBLE);
        } else {
            this.noConnectionText.setVisibility(connected ? View.GONE : View.VISIBLE);
            this.connectionProgressBar.setVisibility(connected ? View.GONE : View.VISIBLE);
        }
        // Only the latest disconnect keeps a pending error; a connect cancels it outright.
        if (this.pendingRetryRunnable != null) {
            this.handler.removeCallbacks(this.pendingRetryRunnable);
            this.pendingRetryRunnable = null;
        }
        this.noConnectionImage.setVisibility(View.GONE);
        if (!connected) {
            // Reason 0 schedules nothing. Otherwise the error appears after 30 s unless another
            // change cancels it first; if the app is not resumed then, the runnable does nothing
            // and stays in the field until the next change clears it.
            if (reason != 0) {
                this.pendingRetryRunnable = new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (LifecycleState2.state != LifecycleState.RESUMED) {
                            return;
                        }
                        BrowsingTvView.this.showConnectionError(reason);
                        BrowsingTvView.this.pendingRetryRunnable = null;
                    }
                };
                this.handler.postDelayed(this.pendingRetryRunnable, 30000L);
            }
            // Reasons 0 and 4 hide the text and bar; 2 only changes the text; reasons with no
            // case, such as 5, keep the previous text. Example: with wasConnected true, reason 7
            // shows the reconnecting text and the image, and the third such call reaches
            // showConnectionError.
            switch (reason) {
                case 0:
                case 4:
                    this.noConnectionText.setVisibility(View.GONE);
                    this.connectionProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                case 3:
                    this.noConnectionText.setText(com.fenvoro.puffinTV.CloudApps.R.string.no_internet_connection);
                    this.reconnectAttempts++;
                    if (this.reconnectAttempts == 3) {
                        showConnectionError(reason);
                        break;
                    }
                    break;
                case 2:
                    this.noConnectionText.setText(com.fenvoro.puffinTV.CloudApps.R.string.network_test_result_need_wifi_login);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    if (this.noConnectionImage != null) {
                        this.noConnectionImage.setVisibility(View.VISIBLE);
                    }
                    if (this.wasConnected) {
                        this.noConnectionText.setText(com.fenvoro.puffinTV.CloudApps.R.string.connection_reconnecting);
                    } else {
                        this.noConnectionText.setText(com.fenvoro.puffinTV.CloudApps.R.string.connection_connecting);
                    }
                    this.connectingAttempts++;
                    if (this.connectingAttempts == 3) {
                        showConnectionError(reason);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * The bar hides exactly at 100. Hiding the splash is posted rather than done inline, but the
     * flag is cleared at once, so later 100s do not post again.
     */
    @Override
    public void onProgressChanged(PuffinPage puffinPage, int progress) {
        this.tvProgressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
        this.tvProgressBar.setProgress(progress);
        if (progress == 100 && this.splashPending) {
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BrowsingTvView.this.tvSplashView.setVisibility(View.GONE);
                    BrowsingTvView.this.connectionProgressBar.setVisibility(View.GONE);
                }
            });
            this.splashPending = false;
        }
    }

    /**
     * After 3 s, which lets layout settle, the presenter is sized one pixel larger than the
     * webview frame each way when fixed, for example 1824x1026 becomes 1825x1027, or back to
     * MATCH_PARENT (-1) when not. The frame's size is read when the runnable runs, not when it is
     * scheduled.
     */
    @Override
    public void setOverscanFixed(final boolean fixed) {
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                View view = BrowsingTvView.this.presenter;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (fixed) {
                    layoutParams.width = BrowsingTvView.this.tvWebViewContainer.getWidth() + 1;
                    layoutParams.height = BrowsingTvView.this.tvWebViewContainer.getHeight() + 1;
                } else {
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                }
                view.setLayoutParams(layoutParams);
            }
        }, 3000L);
    }

    /**
     * Clearing the field lets the next showMousePad build a fresh pad.
     */
    public void removeMousePad() {
        if (this.mousePad != null) {
            this.controlContainer.removeView(this.mousePad);
            this.mousePad = null;
        }
    }

    public boolean hasMousePad() {
        return this.mousePad != null;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.compareTo("overscan_fix") == 0) {
            applyOverscanFix();
            refreshPageState();
            Analytics.logEvent(key, "PuffinTVUI");
        }
    }

    /**
     * The first call builds the pad and adds it hidden (GONE), placed 12 dp from the right edge
     * and centred vertically, with the cursor near the top-left quarter. Example: a 1920x1080
     * root, a 200x300 pad and 12 dp = 18 px give a pad margin of 1702 left and 390 top. The root
     * size is read at call time. Later calls only bring the pad to the front and ignore expanded.
     */
    public void showMousePad(boolean expanded) {
        if (this.mousePad == null) {
            this.mousePad = new PuffinMouseCursorPad(this.tvRootView.getContext(), expanded, this);
            int width = this.tvRootView.getWidth();
            int height = this.tvRootView.getHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mousePad.mousePad.getLayoutParams();
            layoutParams.leftMargin = (width - LemonUtilities.getDimensionPx(com.fenvoro.puffinTV.CloudApps.R.dimen.mouse_pad_width)) - ((int) LemonUtilities.dpToPx(12));
            layoutParams.topMargin = (height / 2) - (LemonUtilities.getDimensionPx(com.fenvoro.puffinTV.CloudApps.R.dimen.mouse_pad_height) / 2);
            this.mousePad.mousePad.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams cursorParams = (FrameLayout.LayoutParams) this.mousePad.mouseCursor.getLayoutParams();
            cursorParams.leftMargin = (width / 4) - LemonUtilities.getDimensionPx(com.fenvoro.puffinTV.CloudApps.R.dimen.mouse_cursor_padding);
            cursorParams.topMargin = (height / 4) - LemonUtilities.getDimensionPx(com.fenvoro.puffinTV.CloudApps.R.dimen.mouse_cursor_padding);
            this.mousePad.mouseCursor.setLayoutParams(cursorParams);
            this.controlContainer.addView(this.mousePad);
            this.mousePad.setVisibility(View.GONE);
            return;
        }
        this.mousePad.bringToFront();
    }

    /**
     * Runs once while retryScheduled is false. The retry task on its own thread receives this view
     * and the reason, and it is started only when LemonUtilities.isTvAis() is true.
     */
    public final void showConnectionError(int reason) {
        if (!this.retryScheduled) {
            this.retryScheduled = true;
            this.noConnectionText.setText(com.fenvoro.puffinTV.CloudApps.R.string.connection_error_msg_no_rbs_connection);
            if (LemonUtilities.isTvAis()) {
                new Thread(new ConnectionRetryTask(this, reason)).start();
            }
        }
    }

    /**
     * Hiding detaches the splash from the overscan container and saves its params. Showing re-adds
     * it at child index 1 with those params, which places it directly after the first child.
     * Visibility is set in both cases, even when the parent did not change.
     */
    public void setSplashVisible(boolean visible) {
        if (!visible && this.tvSplashView.getParent() != null) {
            this.overscanParams = (RelativeLayout.LayoutParams) this.tvSplashView.getLayoutParams();
            this.overscanContainer.removeView(this.tvSplashView);
        } else if (visible && this.tvSplashView.getParent() == null) {
            this.overscanContainer.addView(this.tvSplashView, 1, this.overscanParams);
        }
        this.tvSplashView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP, so the fix insets the container by 48 dp left and right and 27
     * dp top and bottom; at density 2 that is 96 and 54 px. Without the fix the margins are 1 px
     * on API 26 and up, and 0 below.
     */
    public final void applyOverscanFix() {
        boolean overscanFix = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).getBoolean("overscan_fix", false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.overscanContainer.getLayoutParams();
        if (overscanFix) {
            Resources resources = LemonUtilities.appContext.getResources();
            int verticalInset = (int) TypedValue.applyDimension(1, 27.0f, resources.getDisplayMetrics());
            int horizontalInset = (int) TypedValue.applyDimension(1, 48.0f, resources.getDisplayMetrics());
            layoutParams.setMargins(horizontalInset, verticalInset, horizontalInset, verticalInset);
        } else if (LemonUtilities.isSdkAtLeast(26)) {
            layoutParams.setMargins(1, 1, 1, 1);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        this.overscanContainer.setLayoutParams(layoutParams);
    }

    public void refreshPageState() {
        TabManager tabManager = TabManager.instance;
        if (tabManager != null && tabManager.getCurrentPage() != null) {
            TabManager.instance.getCurrentPage();
        }
    }
}
