package com.fenvoro.lemonade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvoro.app.Tab;
import com.fenvoro.picker.ColorPickerAdvanced;
import com.fenvoro.puffinTV.CloudApps.R;

import org.chromium.base.ObserverList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateTimePicker;
import unnamed.DropdownEntry;
import unnamed.EventBus;
import unnamed.ImeInputHandler;
import unnamed.ItemDropdownAdapter;
import unnamed.JsPopupDialog;
import unnamed.JsPopupDialog2;
import unnamed.JsPromptDialog;
import unnamed.MediaControllerDialog;
import unnamed.PopupMenuAdapter;
import unnamed.PuffinPageListener;
import unnamed.UploadProgressView;

/**
 * The Java side of one remotely rendered tab. Engine operations are natives; the engine calls back
 * through the *NativeCallback methods, which fan events out to the listener lists.
 */
public class PuffinPage implements NativePlayerView.PlaybackHost {

    public interface LifecycleListener {
        void onPageCloseRequest(PuffinPage page);
        void onPageActiveChanged(PuffinPage page, boolean active);
        void onPageSelected(PuffinPage page);
        void onPageClosed(PuffinPage page);
        void onPageDetached(PuffinPage page);
        void onPageFocus(PuffinPage page, boolean focused);
        void onPageShown(PuffinPage page);
    }

    public interface NavigationListener {
        void onNavigationHistoryChanged(PuffinPage page, NavigationHistoryInfo info);
        void onUrlLoaded(PuffinPage page, String url);
        void onReceivedTitle(PuffinPage page, String title);
        void onPageLoadUrl(PuffinPage page, String url);
        void onNewPageRequested(PuffinPage page, String url, boolean background);
        void onExternalUrl(PuffinPage page, String url);
    }

    public interface LoadingListener {
        void onPageLoad(PuffinPage page, String url, boolean force);
        void onPageProgress(PuffinPage page, int progress);
        void onIconLinksChanged(PuffinPage page, IconLink[] iconLinks);
    }

    public interface FileChooserFactory {
        Dialog createDialog(PuffinPage page, boolean multiple, String mimeType, boolean capture);
    }

    public interface VideoListener {
        void onEnterFullscreen(PuffinPage page, int orientation);
        void onExitFullscreen(PuffinPage page);
        void onPageEnterFullscreen(PuffinPage page);
        default void onObjectViewChanged(PuffinPage page) {
        }
    }

    public interface ScrollListener {
        void onPageScrollEnd(PuffinPage page);
        void onSizeChanged(int width, int height);
        void onReset();
    }

    public interface DownloadListener {
        void onDownloadPrompt(PuffinPage page, String id, String url, String fileName, String mimeType,
                String cookie, String referrer, long contentLength, String userAgent, int flags);
    }

    public interface PageStateListener {
        void onPageStateChanged(PuffinPage page, int state);
    }

    public interface HostManager {
        boolean handleBackKey();
        void setKeyboardVisible(boolean visible);
    }

    public interface EscapeHandler {
        void handleEscape(Object target);
    }

    public static class Params {
        public Activity activity;
        public PuffinPageListener listener;
        public int windowId;
        public boolean desktop;
        public boolean incognito;

        public Params(Activity activity, PuffinPageListener listener, int windowId, boolean desktop, boolean incognito) {
            this.activity = activity;
            this.listener = listener;
            this.windowId = windowId;
            this.desktop = desktop;
            this.incognito = incognito;
        }
    }

    /** Answers a date/time picker with the chosen value (NaN when cleared). */
    public static class DateTimeListener implements DateTimePicker.PickerListener {
        public PuffinPage page;

        public DateTimeListener(PuffinPage page) {
            this.page = page;
        }

        public void onValueSet(double value) {
            page.dateTimeDialog = null;
            page.sdtv(value);
        }
    }

    public interface UploadCancelListener extends UploadProgressView.CancelListener {
        void onCancel();
    }

    public static PuffinPage activePage;
    public static EscapeHandler sEscapeHandler;

    public Activity activity;
    public BrowserClient browserClient;
    public BrowserClient pageDelegate;
    public FrameLayout containerView;
    public PuffinContentView contentView;
    public View inputView;
    public HostManager hostManager;
    public Object escapeTarget;
    public EventBus eventBus;
    public ImeInputHandler inputMethodHelper;
    public boolean isPendingNewPage;
    public boolean didSwapBuffer;
    public boolean textInputFocused;
    public boolean contextPopupShowing;
    public boolean hasBackgroundColor;
    public boolean videoFullscreen;
    public boolean inputBlocked;
    public int deviceMode;
    public String url;
    public String originalUrl;
    public Tab tabObject;
    public Dialog dateTimeDialog;
    public PopupWindow insertionMenuWindow;
    public VideoListener fullscreenListener;
    public FileChooserFactory fileChooserFactory;
    public PepperObjectView fileChooserView;
    public PageStateListener pageStateListener;
    public UploadProgressView uploadProgressView;
    public ListPopupWindow autofillPopup;

    public final ObserverList<LoadingListener> loadListeners = new ObserverList<>();
    public final ObserverList<ScrollListener> scrollListeners = new ObserverList<>();
    public final ObserverList<NavigationListener> navigationListeners = new ObserverList<>();
    public final ObserverList<DownloadListener> downloadListeners = new ObserverList<>();
    public final ObserverList<VideoListener> videoListeners = new ObserverList<>();
    public final ObserverList<LifecycleListener> lifecycleListeners = new ObserverList<>();

    private final PuffinPageListener mListener;
    private long mNativeClass;
    private String mTitle = "";

    /**
     * A page the app opens (createNative true) gets a new engine peer and loads url; a page the
     * engine opens (no url) is announced to the listener as a new page, at about:blank until it
     * loads. Either way the listener attaches the page first (onPageLoaded), then the content view
     * takes it.
     */
    public PuffinPage(Params params, String url, boolean createNative, Object opener) {
        this.activity = params.activity;
        this.mListener = params.listener;
        this.deviceMode = params.desktop ? 1 : 0;
        this.url = url != null ? url : "about:blank";
        this.originalUrl = url;
        this.eventBus = EventBus.getInstance(activity);
        mNativeClass = nativeInit(createNative, params.windowId, params.desktop, params.incognito);
        inputMethodHelper = new ImeInputHandler(this, activity);
        if (mListener != null) {
            mListener.onPageLoaded(this);
        }
        pageDelegate = browserClient;
        if (contentView != null) {
            contentView.addPage(this);
        }
        if (createNative) {
            if (url != null) {
                loadUrl(url);
            }
        } else if (mListener != null) {
            mListener.onPageChanged(this);
        }
    }

    public long getNativeClass() {
        return mNativeClass;
    }

    public boolean isNativeClassReleased() {
        return mNativeClass == 0;
    }

    public int getPageId() {
        return gpid();
    }

    public String getTitle() {
        return mTitle;
    }

    /** Detaches the page from the content view and releases its engine peer; later calls do nothing. */
    public void onDestroy() {
        if (isNativeClassReleased()) {
            return;
        }
        dismissContextPopups();
        if (activePage == this) {
            activePage = null;
        }
        if (contentView != null) {
            contentView.removePage(this);
        }
        nativeDestroy();
        mNativeClass = 0;
    }

    public void discard() {
        onDestroy();
    }

    /** The active page takes the content view's input and surface. */
    public void setActive(boolean active) {
        if (active) {
            activePage = this;
            if (contentView != null) {
                contentView.setActivePage(this);
                contentView.setImeAdapter(inputMethodHelper);
            }
        }
        nativeSetActive(active);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageActiveChanged(this, active);
        }
    }

    /** The back key goes to the page's host first (popups, keyboard); false leaves it to the caller. */
    public boolean handleBack() {
        if (contextPopupShowing) {
            dismissContextPopups();
            return true;
        }
        return hostManager != null && hostManager.handleBackKey();
    }

    public void dismissContextPopups() {
        if (insertionMenuWindow != null) {
            insertionMenuWindow.dismiss();
            insertionMenuWindow = null;
        }
        contextPopupShowing = false;
    }

    public void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    // Engine callbacks: each one fans the event out to the page's listeners.

    public void onPageLoadNativeCallback(String url, boolean force) {
        for (LoadingListener listener : loadListeners) {
            listener.onPageLoad(this, url, force);
        }
        if (mListener != null) {
            mListener.onLoadingChanged(true);
        }
    }

    public void onPageProgressNativeCallback(int progress) {
        for (LoadingListener listener : loadListeners) {
            listener.onPageProgress(this, progress);
        }
        if (progress >= 100 && mListener != null) {
            mListener.onLoadingChanged(false);
        }
    }

    public void onIconLinksChangedNativeCallback(IconLink[] iconLinks) {
        for (LoadingListener listener : loadListeners) {
            listener.onIconLinksChanged(this, iconLinks);
        }
    }

    public void onUrlLoadedNativeCallback(String url) {
        this.url = url;
        for (NavigationListener listener : navigationListeners) {
            listener.onUrlLoaded(this, url);
        }
    }

    public void onReceivedTitleNativeCallback(String title) {
        mTitle = title;
        for (NavigationListener listener : navigationListeners) {
            listener.onReceivedTitle(this, title);
        }
    }

    public void onNavigationHistoryChangedNativeCallback(int currentIndex, String[] titles, String[] urls) {
        NavigationHistoryInfo info = new NavigationHistoryInfo(currentIndex, titles, urls);
        for (NavigationListener listener : navigationListeners) {
            listener.onNavigationHistoryChanged(this, info);
        }
    }

    public void onPageLoadUrlNativeCallback(String url) {
        for (NavigationListener listener : navigationListeners) {
            listener.onPageLoadUrl(this, url);
        }
    }

    public void onNewPageRequestedNativeCallback(String url, boolean background) {
        for (NavigationListener listener : navigationListeners) {
            listener.onNewPageRequested(this, url, background);
        }
    }

    public void onExternalUrlNativeCallback(String url) {
        for (NavigationListener listener : navigationListeners) {
            listener.onExternalUrl(this, url);
        }
    }

    public void onPageCloseRequestNativeCallback() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageCloseRequest(this);
        }
    }

    public void onPageSelectedNativeCallback() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageSelected(this);
        }
    }

    public void onPageClosedNativeCallback() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageClosed(this);
        }
    }

    public void onPageDetachedNativeCallback() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageDetached(this);
        }
    }

    public void onPageFocusNativeCallback(boolean focused) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageFocus(this, focused);
        }
    }

    public void onPageShownNativeCallback() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPageShown(this);
        }
    }

    public void onPageScrollEndNativeCallback() {
        for (ScrollListener listener : scrollListeners) {
            listener.onPageScrollEnd(this);
        }
    }

    public void onSizeChangedNativeCallback(int width, int height) {
        for (ScrollListener listener : scrollListeners) {
            listener.onSizeChanged(width, height);
        }
        if (mListener != null) {
            mListener.onPageSizeChanged(width, height);
        }
    }

    public void onResetNativeCallback() {
        for (ScrollListener listener : scrollListeners) {
            listener.onReset();
        }
    }

    public void onEnterFullscreenNativeCallback(int orientation) {
        videoFullscreen = true;
        for (VideoListener listener : videoListeners) {
            listener.onEnterFullscreen(this, orientation);
        }
    }

    public void onExitFullscreenNativeCallback() {
        videoFullscreen = false;
        for (VideoListener listener : videoListeners) {
            listener.onExitFullscreen(this);
        }
    }

    public void onPageEnterFullscreenNativeCallback() {
        for (VideoListener listener : videoListeners) {
            listener.onPageEnterFullscreen(this);
        }
    }

    public void onPageStateChangedNativeCallback(int state) {
        if (pageStateListener != null) {
            pageStateListener.onPageStateChanged(this, state);
        }
    }

    public void onDownloadPromptNativeCallback(String id, String url, String fileName, String mimeType,
            String cookie, String referrer, long contentLength, String userAgent, int flags) {
        for (DownloadListener listener : downloadListeners) {
            listener.onDownloadPrompt(this, id, url, fileName, mimeType, cookie, referrer, contentLength, userAgent, flags);
        }
    }

    /** The page's own file input asks: the file picked goes to the page, not to a plug-in that asked before. */
    public void showFileChooserNativeCallback(boolean multiple, String mimeType, boolean capture) {
        fileChooserView = null;
        if (fileChooserFactory != null) {
            showDialog(fileChooserFactory.createDialog(this, multiple, mimeType, capture));
        }
    }

    public void showDateTimeChooserNativeCallback(int type, double value, double min, double max, double step) {
        DateTimePicker picker = new DateTimePicker(activity, new DateTimeListener(this));
        picker.showFromValue(type, value, min, max, step);
        dateTimeDialog = picker.dialog;
    }

    public void onJsAlertNativeCallback(String callbackId, String origin, String message) {
        showDialog(new JsPopupDialog2(activity, this, origin, callbackId, message, true).create());
    }

    public void onJsConfirmNativeCallback(String callbackId, String origin, String message) {
        showDialog(new JsPopupDialog(activity, this, origin, callbackId, message, true).create());
    }

    public void onJsPromptNativeCallback(String callbackId, String origin, String message, String defaultValue, boolean checkbox) {
        showDialog(new JsPromptDialog(activity, this, origin, callbackId, message, checkbox, defaultValue).create());
    }

    /** The TV media controls for the video the engine names (an id as fesmciv answers it). */
    public void showMediaControllerNativeCallback(long videoId) {
        showDialog(new MediaControllerDialog(activity, this, videoId));
    }

    /**
     * A video the engine hands to the device's player (an HLS stream, or a plain source): a
     * NativePlayerView in a full-screen dialog, which the player closes when the video ends.
     */
    public void showVideoPlayerNativeCallback(String url, int width, int height, int naturalWidth, int naturalHeight,
            int duration, boolean isLive, boolean isHls, String baseUrl) {
        NativePlayerView player = new NativePlayerView(activity, url, width, height, naturalWidth, naturalHeight,
                duration, isLive, isHls, baseUrl, this);
        player.dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        player.dialog.setContentView(player);
        showDialog(player.dialog);
    }

    /** A colour input: the advanced picker's sliders; OK answers the chosen colour, Cancel the one it had. */
    public void showColorChooserNativeCallback(final int color) {
        final ColorPickerAdvanced picker = new ColorPickerAdvanced(activity, null);
        picker.setColor(color);
        showDialog(new AlertDialog.Builder(activity).setView(picker)
                .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> colorChosen(picker.getColor()))
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> colorChosen(color))
                .setOnCancelListener(dialog -> colorChosen(color)).create());
    }

    /**
     * A select element's popup in PopupMenuAdapter rows: a single select answers the row picked, a
     * multiple one the rows checked when OK is pressed; cancelling answers null.
     */
    public void showSelectPopupNativeCallback(String[] labels, boolean[] enabled, int[] itemTypes, boolean multiple, int[] selected) {
        final ListView list = new ListView(activity);
        list.setAdapter(new PopupMenuAdapter(activity, labels, enabled, itemTypes, multiple));
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        for (int index : selected) {
            list.setItemChecked(index, true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(list).setOnCancelListener(dialog -> selectPopupItems(null));
        if (multiple) {
            builder.setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                int[] indices = new int[list.getCheckedItemCount()];
                for (int i = 0, n = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        indices[n++] = checked.keyAt(i);
                    }
                }
                selectPopupItems(indices);
            });
        }
        final AlertDialog popup = builder.create();
        if (!multiple) {
            list.setOnItemClickListener((parent, view, position, id) -> {
                popup.dismiss();
                selectPopupItems(new int[]{position});
            });
        }
        showDialog(popup);
    }

    /** Autofill suggestions under the page in ItemDropdownAdapter rows; a pick answers the suggestion's id. */
    public void showAutofillPopupNativeCallback(String[] labels, int[] ids) {
        dismissAutocompletePopup();
        List<DropdownEntry> entries = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            entries.add(new DropdownEntry(ids[i], labels[i], true));
        }
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ItemDropdownAdapter(activity, entries, null, null, null));
        popup.setAnchorView(contentView);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            dismissAutocompletePopup();
            autofillItemSelected((int) id);
        });
        autofillPopup = popup;
        popup.show();
    }

    public void dismissAutocompletePopup() {
        if (autofillPopup != null) {
            autofillPopup.dismiss();
            autofillPopup = null;
        }
    }

    /** The engine acknowledges upload data: the overlay covers the page while a file goes up, and its cancel stops the upload. */
    public void onFileStreamAckSendDataNativeCallback(int chunks) {
        if (uploadProgressView == null && containerView != null) {
            uploadProgressView = new UploadProgressView(activity);
            uploadProgressView.setOnCancelListener((UploadCancelListener) () -> {
                sendUploadFlag(false, "");
                onFileUploadConfirmedNativeCallback();
            });
            containerView.addView(uploadProgressView);
        }
        if (uploadProgressView != null) {
            uploadProgressView.setProgress(chunks);
        }
    }

    /** Answers the chooser that asked, a plug-in's (fileChooserView) or the page's own: no file (false), or the file picked. */
    public void sendUploadFlag(boolean uploadPermitted, String token) {
        if (fileChooserView != null) {
            fileChooserView.sendUploadFlag(uploadPermitted, token);
        } else {
            uf(uploadPermitted, token);
        }
    }

    public void sendFileStream(boolean uploadPermitted, String filename, InputStream stream, long datalen) {
        if (fileChooserView != null) {
            fileChooserView.sendFileStream(uploadPermitted, filename, stream, datalen);
        } else {
            ufs(uploadPermitted, filename, stream, datalen);
        }
    }

    public void onFileUploadConfirmedNativeCallback() {
        if (uploadProgressView != null) {
            containerView.removeView(uploadProgressView);
            uploadProgressView = null;
        }
    }

    public void showUploadFailedNativeCallback(int code, String message) {
        onFileUploadConfirmedNativeCallback();
    }

    /**
     * The focused field as the engine reports it: its type (FormFieldInfo's 0..16, 0 when no field
     * has the focus) and flags (2 no suggestions, 8 no autocorrect) shape the keyboard, and text
     * typed from a phone goes in while a field has it; its text, selection and composition go to
     * the input connection.
     */
    public void onTextInputStateNativeCallback(int type, int flags, String text, int selectionStart, int selectionEnd,
            int compositionStart, int compositionEnd, boolean isNonImeChange) {
        inputMethodHelper.selectionStart = type;
        inputMethodHelper.selectionEnd = flags;
        inputMethodHelper.lastEventTime = type == 0 ? -1 : SystemClock.uptimeMillis();
        if (inputMethodHelper.eventSink != null) {
            inputMethodHelper.eventSink.applyTextState(text, selectionStart, selectionEnd, compositionStart, compositionEnd, isNonImeChange);
        }
    }

    public void onTextInputFocusNativeCallback(boolean focused) {
        textInputFocused = focused;
        if (hostManager != null) {
            hostManager.setKeyboardVisible(focused);
        }
    }

    // Engine calls.
    private native long nativeInit(boolean createNative, int windowId, boolean desktop, boolean incognito);
    private native void nativeDestroy();
    private native void nativeSetActive(boolean active);
    private native void sdtv(double value);
    public native int gpid();
    public native boolean ii();
    public native String nativeGetUserAgent();
    public native void rdp(String id, String action);
    public native void loadUrl(String url);
    public native void reload();
    public native void prepareReload();
    public native void goBack();
    public native void goForward();
    public native boolean canGoBack();
    public native boolean canGoForward();
    public native void onResume();
    public native void nsbm(int mode);
    public native void sendKey(int action, int keyCode);
    public native void sendKeyboardEvent(int type, int keyCode, int metaState, String text);
    public native boolean dispatchMouseAction(int action, int screenX, int screenY, int x, int y, int metaState);
    public native boolean dispatchMotionAction(int action, int screenX, int screenY, int x, int y, float deltaX, float deltaY, int metaState);
    public native void sendMouseWheel(int action, int screenX, int screenY, int x, int y, float deltaX, float deltaY, int metaState);
    public native boolean onTouchEvent(MotionEvent event);
    public native void clickAtCursor();
    public native int gcw();
    public native int gch();
    public native void stt(boolean touched);
    public native void setComposition(String text, int newCursorPosition);
    public native void confirmComposition(String text, boolean keepSelection);
    public native void setComposingRegion(int start, int end);
    public native void setEditableSelectionOffsets(int start, int end);
    public native void extendSelectionAndDelete(int before, int after);
    public native void activateEdit();
    public native void applyAction();
    public native void applyDefault();
    public native void onSelectionChanged();
    public native double gzf();
    public native void szf(double zoomFactor);
    public native long fesmciv(Rect area);
    public native void tvps(long videoId);
    public native void avct(long videoId, int seconds);
    public native void setPlaybackRate(long videoId, float delta);
    public native float gvpr(long videoId);
    public native void exitFullscreen();
    public native void ntpsfmpsfiv();
    public native void showFileChooser(String id, boolean ok, String text);
    public native void uf(boolean uploadPermitted, String token);
    public native void ufs(boolean uploadPermitted, String filename, InputStream stream, long datalen);
    public native void setDesktopJs(boolean desktop);
    public native void cdtc();
    public native void colorChosen(int color);
    public native void selectPopupItems(int[] indices);
    public native void autofillItemSelected(int id);
}
