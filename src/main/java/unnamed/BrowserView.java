/*
 * Displays a URL in a full-screen dialog that wraps an embedded WebView, and opens the dialog only
 * after a page finishes loading with no error recorded. The constructor configures the WebView,
 * starts the load and installs its clients. A load error notifies the listener and closes the
 * view, a window close from the page also closes it, and links that parse as intent URIs are
 * handed to other apps. close marks the view closed, dismisses any open dialog and tells the
 * listener; the closed flag stops a later page finish from opening a dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fenvoro.lemonade.LemonUtilities;

public class BrowserView extends RelativeLayout {

    public static final String TAG = BrowserView.class.getCanonicalName();

    /**
     * Set by close and checked before a dialog is built, so a view closed before its page finishes
     * never shows a dialog.
     */
    public boolean closed = false;
    /**
     * Copied to the dialog's cancelable flag when the dialog is built.
     */
    public boolean cancelable = true;

    public WebView webView;
    
    public interface BrowserListener {
        void onClosed();

        void onError();
    }

    /**
     * Optional; every callback site checks it for null before calling it.
     */
    public BrowserListener listener = null;

    /**
     * Null until the first clean page finish, and null again after close. The dialog's content is
     * this view itself.
     */
    public Dialog dialog = null;

    /**
     * Create browser view from given activity, and show specified URL
     */
    public BrowserView(final Activity activity, String url, boolean cancelable) {
        super(activity);

        this.cancelable = cancelable;

        webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        // Script is allowed, but popups and extra windows are refused, and file access is turned
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);
        // A wide viewport with overview mode zooms pages out to fit the width. Pinch zoom stays
        // on, without the on-screen buttons.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            // Stays 0 until a load error and is never reset, so after any error no later page
            // finish opens the dialog.
            private int errorCode = 0;

            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            public void onPageFinished(WebView view, String url) {
                if (errorCode == 0) {
                    // The dialog == null check stops repeated page finishes from building a second
                    // dialog.
                    if (dialog == null && !closed) {
                        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
                        dialog.setContentView(BrowserView.this);
                        dialog.setCancelable(BrowserView.this.cancelable);
                        dialog.setOnDismissListener(new DialogDismissListener(BrowserView.this));
                        dialog.show();
                    }
                }
            }

            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
                // Uses the first cached proxy whose "address:port" matches host, ignoring case.
                // When none matches, the request is cancelled.
                for (int i = 0; i < LemonUtilities.proxyCache.size(); i++) {
                    String sTmp = LemonUtilities.proxyCache.get(i).mAddress + ":" + LemonUtilities.proxyCache.get(i).mPort;
                    if (sTmp.equalsIgnoreCase(host)) {
                        handler.proceed(LemonUtilities.proxyCache.get(i).mUsername, LemonUtilities.proxyCache.get(i).mPassword);
                        return;
                    }
                }
                handler.cancel();
            }

            public void onReceivedError(
                    WebView view, int errorCode, String description, String failingUrl) {
                // Recorded before closing, so a finish callback for the failed page does not open
                // the dialog.
                this.errorCode = errorCode;
                if (listener != null) {
                    listener.onError();
                }
                BrowserView.this.close();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                try {
                    // Any URL that Intent.parseUri rejects is left for the WebView to load, by
                    // returning false.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (Exception e) {
                    e.getMessage();
                    return false;
                }

                // Adding BROWSABLE and clearing the component, plus the selector on SDK 15 and
                // above, leaves only action, data and categories to pick the target activity.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (LemonUtilities.isSdkAtLeast(15)) {
                    intent.setSelector(null);
                }

                try {
                    // Returning true stops the WebView from loading the URL. If no activity can be
                    // started, returning false lets the WebView load it itself.
                    getContext().startActivity(intent, null);
                    return true;
                } catch (Exception e) {
                    e.getMessage();
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);

                BrowserView.this.close();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        this.addView(
                webView,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Can run more than once. Each call notifies the listener, but the dialog is dismissed only if
     * one is open.
     */
    public void close() {
        closed = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (listener != null)
            listener.onClosed();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnChangedListener(BrowserListener listener) {
        this.listener = listener;
    }

}//end of BrowserView
