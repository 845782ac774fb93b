/*
 * Routes a browser page's callbacks into the shared TabManager's Tab records (url, title,
 * navigation history, page index) and then asks the overlay view to refresh. onPageLoaded attaches
 * this object to a page's listener lists and hooks, which is how that page's later events reach
 * these handlers. URLs that are not web URLs become Android intents limited to browsable
 * activities. If none can handle one, onExternalUrl falls back to a fallback URL, then a market
 * link, then the Play Store web page. Downloads go through the shared DownloadNotifier and a
 * choice dialog, or a not-supported dialog on some TV builds, and connection errors toggle a flag
 * that the overlay mirrors.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.JsResult;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.app.PuffinActivity;
import com.fenvoro.app.Tab;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.IconLink;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.Objects;

public abstract class BrowserPageController implements SensorHandler.Listener, PuffinPageListener, PuffinPage.LifecycleListener, PuffinPage.NavigationListener, PuffinPage.LoadingListener, PuffinPage.FileChooserFactory, PuffinPage.VideoListener, PuffinPage.ScrollListener, PuffinPage.DownloadListener, PuffinPage.PageStateListener, PuffinPage.HostManager, BrowserClient.ConnectionListener, BrowserClient.DownloadListener, DownloadNotifier.DownloadListener {
    public LemonActivity activity;
    public BrowserOverlayView browserUi;
    public SensorHandler sensorHandler;
    public UploadManager dialogManager;
    public DownloadNotifier downloadManager;
    /**
     * Set by onConnectionError when the error code is nonzero; cleared by an error code of 0 or by
     * onConnectionStateChanged reporting state 2 while the flag is set.
     */
    public boolean connectionLost;
    /**
     * Null means getHomepage falls back to the default_homepage string resource.
     */
    public String homepage = null;
    public EventBus sessionManager;
    /**
     * Reused scratch point that browserUi.getViewSize fills just before each new Tab is sized from
     * it.
     */
    public Point tabSize;

    public BrowserPageController(LemonActivity lemonActivity) {
        this.tabSize = new Point();
        this.activity = lemonActivity;
        this.dialogManager = lemonActivity.uploadManager;
        this.downloadManager = DownloadNotifierHolder.instance;
        this.downloadManager.listeners.addObserver(this);
        this.sessionManager = EventBus.getInstance(this.activity.getApplicationContext());
        this.sensorHandler = new SensorHandler(this.activity, this);
        this.sensorHandler.enabled = true;
        // These four values are written on every construction, so whatever the preferences held
        // before is overwritten with these defaults.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        edit.putBoolean("request_desktop_mode", false);
        edit.putBoolean("enable_http_tunnel_fallback", false);
        edit.putBoolean("enable_image_compression", true);
        edit.putString("settings_data_savings_mode", DataSavingMode.OPTIMIZE.name());
        edit.apply();
    }

    public String getHomepage() {
        String homepage = this.homepage;
        return homepage != null ? homepage : this.activity.getString(R.string.default_homepage);
    }

    /**
     * Play Store web links are checked first so they count as non-web and can go to an external
     * app. The match is case-sensitive, and url must not be null.
     */
    public boolean isWebUrl(String url) {
        if (url.startsWith("https://play.google.com/store")) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:");
    }

    public void requestWindowMode(PuffinPage puffinPage, String str) {
        PuffinActivity puffinActivity = this.activity;
        // Both the activity and its window helper may be absent; then the request is silently
        // skipped. releaseWindowMode mirrors this with false.
        if (puffinActivity != null && puffinActivity.getWindowHelper() != null) {
            this.activity.getWindowHelper().notifyWindow(true, puffinPage, str);
        }
    }

    public void releaseWindowMode(PuffinPage puffinPage, String str) {
        PuffinActivity puffinActivity = this.activity;
        if (puffinActivity != null && puffinActivity.getWindowHelper() != null) {
            this.activity.getWindowHelper().notifyWindow(false, puffinPage, str);
        }
    }

    public void openNewTab(String url) {
        // A null URL opens the homepage, and every URL is normalized before the tab is built.
        if (url == null) {
            url = getHomepage();
        }
        String normalizeUrl = LemonUtilities.normalizeUrl(url);
        this.browserUi.getViewSize(this.tabSize);
        TabManager tabManager = TabManager.instance;
        LemonActivity lemonActivity = this.activity;
        int x = this.tabSize.x;
        int y = this.tabSize.y;
        // Creating, registering and selecting the tab happen under the TabManager's monitor so the
        // list, registry and currentIndex change together; e.g. when the count reaches 3,
        // currentIndex becomes 2.
        synchronized (tabManager) {
            Tab tab = new Tab(lemonActivity, tabManager.tabHost, normalizeUrl, x, y);
            tabManager.tabs.push(tab);
            tabManager.pageRegistry.register(tab.page);
            tabManager.currentIndex = tabManager.getTabCount() - 1;
            tabManager.notifyTabsChanged();
        }
        // Runs after the lock is released and relies on currentIndex having just been pointed at
        // the new tab.
        TabManager.instance.getCurrentPage().setActive(true);
    }

    @Override
    public void onEnterFullscreen(PuffinPage puffinPage, int mode) {
        this.browserUi.toolBar.getVisibility();
        // The overlay always records fullscreen; only a nonzero mode also notifies the window
        // helper with "fullscreen" and switches the activity itself.
        this.browserUi.setFullscreenState(true);
        if (mode == 3) {
            this.activity.getWindowHelper().notifyWindow(true, this.activity, "fullscreen");
            this.activity.setFullscreen(true);
            Objects.requireNonNull(this.activity);
        } else if (mode != 0) {
            this.activity.getWindowHelper().notifyWindow(true, this.activity, "fullscreen");
            this.activity.setFullscreen(true);
        }
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void onNavigationHistoryChanged(PuffinPage puffinPage, NavigationHistoryInfo navigationHistoryInfo) {
        // Pages that TabManager does not track give null, and the history update is then dropped.
        Tab findTab = TabManager.instance.findTab(puffinPage);
        if (findTab != null) {
            findTab.navHistory = navigationHistoryInfo;
        }
    }

    @Override
    public void onPageChanged(PuffinPage puffinPage) {
        // An untracked page is adopted: the current page is deactivated before the new one is
        // added and activated, and the toolbar is shown.
        if (TabManager.instance.findTab(puffinPage) == null) {
            TabManager.instance.getCurrentPage().setActive(false);
            TabManager.instance.addPage(puffinPage);
            puffinPage.setActive(true);
            this.browserUi.setToolBarVisible(true);
        }
    }

    @Override
    public void onUrlLoaded(PuffinPage puffinPage, String url) {
        Tab findTab;
        if (!isWebUrl(url) && !url.equals("puffin://test_crash") && (findTab = TabManager.instance.findTab(puffinPage)) != null && findTab.url != null) {
            Tab findTab2 = TabManager.instance.findTab(puffinPage);
            if (!(findTab2 != null ? findTab2.url : null).equals(url)) {
                tryOpenExternalApp(url);
            }
        }
        // The URL is stored whether or not an app was launched, so a repeat of the same non-web
        // URL is not handed out again.
        Tab findTab3 = TabManager.instance.findTab(puffinPage);
        if (findTab3 != null) {
            findTab3.url = url;
        }
        this.browserUi.updateUrl();
    }

    @Override
    public void onReceivedTitle(PuffinPage puffinPage, String title) {
        // An empty title falls back to the page's host name.
        if (title.length() == 0) {
            String url = puffinPage.url;
            if (url != null) {
                Uri uri = Uri.parse(url);
                if (uri.getHost() != null) {
                    title = uri.getHost();
                } else {
                    title = "";
                }
            } else {
                title = "";
            }
        }
        Tab findTab = TabManager.instance.findTab(puffinPage);
        if (findTab != null) {
            findTab.title = title;
        }
        this.browserUi.updateTitle();
    }

    @Override
    public void onSizeChanged(int i, int i2) {
    }

    @Override
    public void onExitFullscreen(PuffinPage puffinPage) {
        // Reverses onEnterFullscreen's overlay, window-helper and activity changes.
        this.browserUi.setFullscreenState(false);
        this.activity.getWindowHelper().notifyWindow(false, this.activity, "fullscreen");
        this.activity.setFullscreen(false);
    }

    @Override
    public void onPageLoadUrl(PuffinPage puffinPage, String str) {
    }

    @Override
    public void onPageLoad(PuffinPage puffinPage, String str, boolean z) {
        this.browserUi.updateNavButtons();
    }

    @Override
    public void onPageCloseRequest(PuffinPage puffinPage) {
        // Closing goes through TabManager.closeTab; onPageClosed later removes the tab by index
        // only if the page is still found.
        TabManager.instance.closeTab(puffinPage);
    }

    @Override
    public void onPageActiveChanged(PuffinPage puffinPage, boolean z) {
    }

    @Override
    public void onNewPageRequested(PuffinPage puffinPage, String str, boolean z) {
        openNewTab(str);
    }

    @Override
    @TargetApi(15)
    public void onExternalUrl(PuffinPage puffinPage, String url) {
        if (url.equals("about:blank;")) {
            return;
        }
        Intent intent = null;
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, so "intent:" URIs are parsed with their package
            // and extras; a parse failure leaves the intent null and the call returns.
            intent = Intent.parseUri(url, 1);
        } catch (Exception e) {
            e.getMessage();
        }
        if (intent == null) {
            return;
        }
        // Only let browsable activities handle the URI, never an explicit component.
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        // Intent.setSelector exists only from API 15, hence the version check.
        if (LemonUtilities.isSdkAtLeast(15)) {
            intent.setSelector(null);
        }
        try {
            // Request code -1 means no result is expected back.
            this.activity.startActivityIfNeeded(intent, -1);
        } catch (ActivityNotFoundException e2) {
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (fallbackUrl != null && !fallbackUrl.equals("")) {
                puffinPage.loadUrl(fallbackUrl);
                return;
            }
            String packageName = intent.getPackage();
            if (packageName != null && !packageName.equals("")) {
                try {
                    this.activity.startActivityIfNeeded(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)), -1);
                    return;
                } catch (ActivityNotFoundException unused) {
                    this.activity.startActivityIfNeeded(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), -1);
                    return;
                }
            }
            e2.getMessage();
        }
    }

    @TargetApi(15)
    public boolean tryOpenExternalApp(String url) {
        if (LifecycleState2.state != LifecycleState.RESUMED) {
            return false;
        }
        if (url.startsWith("file://")) {
            return false;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, 1);
        } catch (Exception e) {
            e.getMessage();
        }
        if (intent == null) {
            return false;
        }
        // Only let browsable activities handle the URI, never an explicit component.
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        if (LemonUtilities.isSdkAtLeast(15)) {
            intent.setSelector(null);
        }
        try {
            // Returns true only when startActivityIfNeeded reports that it started an activity;
            // any exception while starting yields false.
            if (this.activity.startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
        return false;
    }

    @Override
    public Dialog createDialog(PuffinPage puffinPage, boolean multiple, String mimeType, boolean capture) {
        UploadManager dialogManager = this.dialogManager;
        // The request and the built dialog are both stored on the shared UploadManager, so each
        // call replaces the previous pending chooser there.
        dialogManager.pendingDialog = new DialogRequest(puffinPage, multiple, mimeType);
        Objects.requireNonNull(LemonUtilities.getSettings());
        dialogManager.dialog = dialogManager.new PageDialogBuilder(dialogManager.context, mimeType).create();
        return dialogManager.dialog;
    }

    /** The current page's soft keyboard, as its input handler shows and hides it (showing asks for it as the menu's Keyboard does). */
    public boolean keyboardVisible;

    /** Back first hides the current page's soft keyboard when it shows. */
    @Override
    public boolean handleBackKey() {
        PuffinPage page = TabManager.instance.getCurrentPage();
        // Reports the back key as handled only when the keyboard is flagged visible, a current
        // page exists and hideKeyboard itself returns true.
        return keyboardVisible && page != null && page.inputMethodHelper.hideKeyboard();
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        // Only a change from hidden to visible calls showKeyboard, so repeated true calls show it
        // once. A false call just clears the flag without hiding anything.
        boolean show = visible && !keyboardVisible;
        keyboardVisible = visible;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (show && page != null) {
            page.inputMethodHelper.showKeyboard(true);
        }
    }

    public Dialog createJsDialog(PuffinPage puffinPage, String title, String url, String hint, String defaultValue, JsResult jsResult, boolean checkbox) {
        return new JsPromptDialog(this.activity, puffinPage, title, url, hint, checkbox, defaultValue).create();
    }

    @Override
    public void onPageSelected(PuffinPage puffinPage) {
    }

    @Override
    public void onIconLinksChanged(PuffinPage puffinPage, IconLink[] iconLinkArr) {
    }

    @Override
    public void onLoadingChanged(boolean z) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPageStateChanged(PuffinPage puffinPage, int i) {
        this.browserUi.updateNavButtons();
    }

    @Override
    public void onDownloadPrompt(PuffinPage puffinPage, String id, String url, String fileName, String mimeType, String cookie, String referrer, long contentLength, String str7, int i) {
        // The download flow runs unless the build is the AIS TV variant, a TV base build without a
        // version suffix, or a package whose name contains "puffinTV.YouTube"; those get a
        // not-supported dialog whose OK handler does nothing.
        if (!LemonUtilities.isTvAis() && (!LemonUtilities.isTvBase() || LemonUtilities.hasTvVersionSuffix()) && !LemonUtilities.appContext.getPackageName().contains("puffinTV.YouTube")) {
            DownloadNotifier downloadNotifier = this.downloadManager;
            LemonActivity lemonActivity = this.activity;
            Objects.requireNonNull(downloadNotifier);
            // The page id is passed as a string, together with whether the page is still a pending
            // new page.
            ConnectionInfo connectionInfo = new ConnectionInfo(id, Integer.toString(puffinPage.getPageId()), url, fileName, mimeType, cookie, referrer, contentLength, str7, i, puffinPage.isPendingNewPage);
            Objects.requireNonNull(LemonUtilities.getSettings());
            // Reattach any state saved earlier for this download.
            ConnectionInfo.ResumeState resumeState = downloadNotifier.pendingByUrl.getOrDefault(url, null);
            if (resumeState != null) {
                // The saved state is removed once attached, so it is reused for at most one prompt
                // per URL.
                downloadNotifier.pendingByUrl.remove(url);
                connectionInfo.resumeState = resumeState;
            }
            new DownloadChoiceDialog(lemonActivity, connectionInfo.fileName, new CancelTask(downloadNotifier, connectionInfo, puffinPage, lemonActivity)).show();
        } else {
            new DialogBuilder(this.activity).setTitle(R.string.tv_dialog_not_supported_title).setMessage(R.string.tv_dialog_download_not_supported_description).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i2) {
                }
            }).show();
        }
    }

    @Override
    public void onDownloadStateChanged(String id, String url, String path, String mimeType, String state) {
        // Download state, progress and events are forwarded unchanged: the first two to the
        // notifier, events to the session event bus.
        this.downloadManager.updateState(id, url, path, mimeType, state);
    }

    @Override
    public void onDownloadUpdated(DownloadEvent downloadEvent) {
        this.sessionManager.post(downloadEvent);
    }

    @Override
    public void onDownloadProgress(String id, long willDownloadNumBytes, float progress) {
        this.downloadManager.updateProgress(id, willDownloadNumBytes, progress);
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // Only state 2 after a flagged loss reports recovery. Example: error 5 tells the UI
        // (false, 5); a later state 2 tells it (true, -1); a second state 2 does nothing.
        if (state != 2 || !this.connectionLost) {
            return;
        }
        this.connectionLost = false;
        this.browserUi.onConnectionChanged(true, -1);
    }

    @Override
    public void onConnectionError(int error) {
        // An error code of 0 counts as a recovered connection.
        this.connectionLost = error != 0;
        this.browserUi.onConnectionChanged(!this.connectionLost, error);
    }

    @Override
    public void onPageLoaded(PuffinPage puffinPage) {
        ContentOverlayLayout contentOverlayLayout = this.activity.tabView;
        // Every loaded page shares the one BrowserClient instance and the activity's tab view as
        // its container and content view.
        puffinPage.browserClient = BrowserClient.sInstance;
        puffinPage.containerView = contentOverlayLayout;
        puffinPage.contentView = contentOverlayLayout.getContentView();
        puffinPage.loadListeners.addObserver(this);
        puffinPage.scrollListeners.addObserver(this);
        puffinPage.navigationListeners.addObserver(this);
        puffinPage.fileChooserFactory = this;
        puffinPage.downloadListeners.addObserver(this);
        puffinPage.videoListeners.addObserver(this);
        puffinPage.lifecycleListeners.addObserver(this);
        puffinPage.pageStateListener = this;
        puffinPage.hostManager = this;
        // The page's gpid is kept as the tab's pageIndex when the page is tracked.
        int gpid = puffinPage.gpid();
        Tab findTab = TabManager.instance.findTab(puffinPage);
        if (findTab != null) {
            findTab.pageIndex = gpid;
        }
    }

    @Override
    public void onPageClosed(PuffinPage puffinPage) {
        int index = TabManager.instance.indexOf(puffinPage);
        // A negative index means the page is not tracked, and nothing is removed.
        if (index >= 0) {
            TabManager.instance.removeTab(index);
        }
    }

    @Override
    public void onPageDetached(PuffinPage puffinPage) {
    }

    @Override
    public void onPageProgress(PuffinPage puffinPage, int progress) {
        this.browserUi.onProgressChanged(puffinPage, progress);
    }

    @Override
    public void onConnected() {
        this.browserUi.setSplashPending();
    }
}
