/*
 * Builds the browser overlay from the fb_activity layout and looks up its widgets. It wires the
 * retry, close, navigation, menu and hidden seven-tap listeners, and at startup shows either the
 * monthly data-saving figures or a progress spinner. The bottom toolbar slides in from the right.
 * When the slide ends it replays the buffered page progress and refreshes the navigation buttons,
 * title and URL from the active tab in TabManager. Toolbar visibility is the shared state: the
 * update methods do nothing while the toolbar is hidden, so it must be shown before they take
 * effect.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.Objects;

public class BrowserOverlayView {
    public static final String TAG = "vo";
    public Activity activity;
    public PopupWindow popupWindow;
    public View rootView;

    public BrowserPageController browserPageController;

    public Point screenSize = new Point();
    public boolean isLargeScreen = false;
    public Handler handler = new Handler();

    public ContentOverlayLayout presenter;

    public boolean isVisible = false;
    public boolean isAnimating = false;

    /**
     * widget stored in fb_activity layout R.layout.fb_activity
     */
    // browser part
    public FrameLayout webViewContainer;

    // splash view
    public RelativeLayout splashView;

    // no connection view
    public ProgressBar progressBar;
    public TextView noConnectionView;
    public LinearLayout noConnectionLargeView;
    public TextView retryButton;
    /**
     * Incremented on each tap of the alert image; the RBS ip dialog opens on the seventh tap and
     * again on every later tap while the count stays at 7 or more.
     */
    public int tapCount;

    // data saving view
    public LinearLayout dataSavingLayout;
    public TextView dataSavingPercent;
    public TextView dataSavingSavedMonth;
    public TextView dataSavingOriginalMonth;

    // bottom view
    public LinearLayout toolBar;
    public ProgressBar toolProgressBar;
    /**
     * Last progress value kept for replay. When the toolbar slide-in ends, it is passed to
     * onProgressChanged for currentPage if a page is set. It starts at -1.
     */
    public int pendingProgress = -1;

    public ImageView closeButton;
    public ImageView navBackButton;
    public ImageView navForwardButton;
    public TextView titleView;
    public TextView urlView;
    public ImageView menuButton;

    public LinearLayout animationDialogView;

    public PuffinPage currentPage;

    public BrowserOverlayView(final Activity activity, BrowserPageController browserPageController) {
        this.activity = activity;
        this.browserPageController = browserPageController;

        // Inflated with no parent, so the view is not attached to any hierarchy until a caller
        // places it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fb_activity, null);

        // browser part
        webViewContainer = rootView.findViewById(R.id.webview);

        // splash view
        splashView = rootView.findViewById(R.id.splash_view);

        // no connection view
        progressBar = rootView.findViewById(R.id.connection_progress_bar);

        noConnectionView = rootView.findViewById(R.id.no_connection_view);
        noConnectionLargeView = rootView.findViewById(R.id.no_connection_view_large);
        TextView noConnectionTextView = rootView.findViewById(R.id.no_connection_textview_large);
        retryButton = rootView.findViewById(R.id.retry_btn);

        ImageView noConnectionAlertImg = rootView.findViewById(R.id.no_connection_alert_img);
        noConnectionAlertImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // seven taps open a dialog for entering the RBS ip
                if(++tapCount >= 7) {
                    // requireNonNull throws a NullPointerException right here if the controller is
                    // missing, before any dialog is built.
                    BrowserPageController controller = BrowserOverlayView.this.browserPageController;
                    Objects.requireNonNull(controller);
                    EditText ipInput = new EditText(controller.activity);
                    ipInput.setInputType(16);
                    // The dialog's OK button gets both the controller and the input field, so the
                    // listener can read the typed text when it is pressed.
                    new DialogBuilder(controller.activity).setMessage("Please enter RBS ip").setView(ipInput)
                            .setPositiveButton(R.string.alert_dialog_ok, new RbsIpClickListener(controller, ipInput)).show();
                }
            }
        });

        // A clickable splash view takes the touch events itself, so taps do not reach the views
        // beneath it.
        splashView.setClickable(true);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the large error and then makes the same choice as at startup: the
                // data-saving panel if this month's delta is positive, else the spinner.
                noConnectionLargeView.setVisibility(View.GONE);

                // continue showing data saving layout or show progress bar
                if (DataUsageLogger.getInstance().monthDelta > 0) {
                    dataSavingLayout.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // data saving layout
        dataSavingLayout = rootView.findViewById(R.id.data_saving_layout);
        dataSavingPercent = rootView.findViewById(R.id.data_saving_percent);
        dataSavingSavedMonth = rootView.findViewById(R.id.data_saving_saving_month);
        dataSavingOriginalMonth = rootView.findViewById(R.id.data_saving_original_month);

        // bottom view
        toolBar = rootView.findViewById(R.id.tool_bar);
        toolBar.setVisibility(View.GONE);
        // progressBar
        toolProgressBar = rootView.findViewById(R.id.progress_bar_view);
        // The replacement drawable is given the old drawable's bounds, so it draws in the same
        // area without waiting for the next layout pass.
        Rect bounds = toolProgressBar.getProgressDrawable().getBounds();
        toolProgressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_loading));
        toolProgressBar.getProgressDrawable().setBounds(bounds);
        toolProgressBar.setVisibility(View.GONE);

        // button views
        closeButton = rootView.findViewById(R.id.close_button);

        navBackButton = rootView.findViewById(R.id.nav_back);
        navForwardButton = rootView.findViewById(R.id.nav_forward);

        closeButton.setOnClickListener(new CloseClickListener(this));
        navBackButton.setOnClickListener(new TabCloseClickListener(this));
        navForwardButton.setOnClickListener(new NavForwardClickListener(this));

        // address views
        titleView = rootView.findViewById(R.id.browser_view_title);
        urlView = rootView.findViewById(R.id.browser_view_url);
        menuButton = rootView.findViewById(R.id.menu);
        menuButton.setOnClickListener(new MenuClickListener(this));

        animationDialogView = rootView.findViewById(R.id.animation_dialog_view);

        // Usage is refreshed before monthDelta is read, so the panel shows current numbers; a
        // delta of zero or less leaves the spinner as the layout set it.
        DataUsageLogger.getInstance().updateDataUsage();
        long monthDelta = DataUsageLogger.getInstance().monthDelta;
        if (monthDelta > 0) {
            progressBar.setVisibility(View.GONE);
            dataSavingLayout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.show);
            dataSavingLayout.setAnimation(animation);

            long totalServerBytes = DataUsageLogger.getInstance().totalServerBytes;
            dataSavingSavedMonth.setText(Analytics.formatBytes(monthDelta));
            dataSavingOriginalMonth.setText(StringUtils.newBuilder("/").append(Analytics.formatBytes(totalServerBytes)).toString());
            // Float division followed by truncation, for example a monthDelta of 250 with
            // totalServerBytes of 1000 shows 25, and 2 of 3 shows 66.
            dataSavingPercent.setText(((int) ((float) monthDelta / (float) totalServerBytes * 100 )) + "");
        }

        // isLargeScreen is set only when the smallest width is 600dp or more; otherwise it keeps
        // its false default.
        if (activity.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            isLargeScreen = true;
        }
    }

    public Animation slideInAnimation;

    /**
     * Requests that match the current state return at once, so a second show call does not restart
     * the slide-in and a hide call on a hidden bar does nothing.
     */
    public void setToolBarVisible(boolean isVisible) {
        if (toolBar.getVisibility() == View.VISIBLE && isVisible) {
            return;
        }
        if (toolBar.getVisibility() != View.VISIBLE && !isVisible) {
            return;
        }

        if(isVisible)
        {
            // Moves along X from the root view's full width to 0, so the dialog view slides in
            // from the right edge. Before layout the width is 0 and there is no visible motion.
            slideInAnimation = new TranslateAnimation(rootView.getWidth(), 0, 0, 0);

            slideInAnimation.setDuration(200);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if(!TabManager.instance.getActivePage().didSwapBuffer) {
                        presenter.getContentView().setBackgroundColor(Color.WHITE);
                    }

                    animationDialogView.setVisibility(View.GONE);
                    // The toolbar is made visible before the update calls below, because each of
                    // them returns early while the toolbar is hidden.
                    toolBar.setVisibility(View.VISIBLE);
                    toolProgressBar.setVisibility(View.VISIBLE);

                    if(currentPage != null) {
                        onProgressChanged(currentPage, pendingProgress);
                    }

                    updateNavButtons();
                    updateTitle();
                    updateUrl();
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                }
            });

            animationDialogView.startAnimation(slideInAnimation);
            animationDialogView.setVisibility(View.VISIBLE);
        } else {
            // Hiding takes effect at once with no animation, and the content background is forced
            // to white.
            toolBar.setVisibility(View.GONE);
            toolProgressBar.setVisibility(View.GONE);

            presenter.getContentView().setBackgroundColor(Color.WHITE);
        }
    }

    public void updateNavButtons() {
        if (toolBar.getVisibility() != View.VISIBLE) {
            return;
        }

        // Back is enabled when the active page has history or more than two tabs exist. For
        // example, with 3 tabs and no history it is enabled; with 2 tabs it depends only on the
        // page.
        boolean enabledBack = (TabManager.instance.getActivePage().canGoBack() ||
                TabManager.instance.getTabCount() > 2);
        boolean enabledForward = TabManager.instance.getActivePage().canGoForward();

        navBackButton.setEnabled(enabledBack);
        navForwardButton.setEnabled(enabledForward);
    }

    public void updateTitle() {
        // Only GONE blocks this update, whereas updateNavButtons skips for anything other than
        // VISIBLE. So an INVISIBLE toolbar still gets title and URL text but keeps stale button
        // states.
        if (toolBar.getVisibility() == View.GONE) {
            return;
        }

        titleView.setText(TabManager.instance.getActiveTitle());
    }

    public void updateUrl() {
        if (toolBar.getVisibility() == View.GONE) {
            return;
        }

        urlView.setText(TabManager.instance.getActiveUrl());
    }

    public void onConnectionChanged(boolean isConnected, int progress) {
        throw null;
    }

    public void onProgressChanged(PuffinPage page, int progress) {
        throw null;
    }

    public void setOverscanFixed(boolean isOverscanFixed) {
        throw null;
    }

    public void clearActivity() {
        throw null;
    }

    public void setSplashPending() {
        throw null;
    }

    public View getView() {
        throw null;
    }

    public void getViewSize(Point size) {
        throw null;
    }

    public void attachWebView(PuffinPage puffinPage) {
        throw null;
    }

    public void detachWebView(PuffinPage puffinPage) {
        throw null;
    }

    /**
     * Calls are accepted and ignored; this one and the two below have no effect.
     */
    public void setFullscreenState(boolean fullscreen) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void clearUpload() {
    }
}
