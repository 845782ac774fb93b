/*
 * Hosts pages that are drawn by native code on an Android SurfaceView, and routes input to them.
 * The constructor creates a native peer, and every native call takes its handle. The surface
 * lifecycle callbacks forward the surface and its pixel size to that peer. Key, touch, motion and
 * IME input go to whichever PuffinPage was last set through setActivePage. The active page and the
 * IME handler are shared state that the input paths read. Size changes are cached in size and
 * broadcast through sizeObservable, and a 0 by 0 size is published when the surface is destroyed.
 */
package com.fenvoro.lemonade;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.Observable;

import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.WindowAndroid;

import unnamed.MotionActivityEvent;
import unnamed.ImageSize;
import unnamed.ImeInputHandler;
import unnamed.InputAdapter;
import unnamed.LemonInputConnection;
import unnamed.StringUtils;

public class PuffinContentView extends SurfaceView implements SurfaceHolder.Callback {
    public static final String className = PuffinContentView.class.getCanonicalName();
    /**
     * Current IME handler. onCreateInputConnection sets its eventSink, and setImeAdapter clears
     * that sink when the handler is replaced, so only the current handler keeps a live connection.
     */
    public ImeInputHandler imeAdapter;
    public InputAdapter inputAdapter;
    public SizeObservable sizeObservable = null;
    /**
     * Handle returned by nativeInit and passed first to every native call on this view;
     * surfaceDestroyed skips its native call when the handle is 0.
     */
    private long mNativeClass;
    public PuffinPage activePage = null;
    /**
     * Last surface size in pixels, 0 by 0 until surfaceChanged runs; getSizeDip and
     * updateContentSize read it.
     */
    public ImageSize size = new ImageSize(0, 0);

    private native void nativeAddPage(long nativeClass, long nativePuffinPage);

    private native void nativeDestroy(long nativePuffinContentView);

    private native long nativeInit(WindowAndroid mWindowAndroid);

    private native void nativeRemovePage(long nativeClass, long nativePuffinPage);

    private native void nativeSetActivePage(long nativeClass, long nativePuffinPage);

    private native void nativeSurfaceChanged(long nativeClass, Surface surface, int format, int width, int height, float density);

    private native void nativeSurfaceCreated(long nativeClass);

    private native void nativeSurfaceDestroyed(long nativeClass);

    private native void nativeUpdateContentSizeAndScale(long nativeClass, int width, int height, float density);

    public PuffinContentView(Context context) {
        super(context);
        // Registers this view for the surfaceCreated, surfaceChanged and surfaceDestroyed
        // callbacks below.
        getHolder().addCallback(this);
        setFocusable(true);
        setBackgroundColor(-1);
        setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= 26)
            setDefaultFocusHighlightEnabled(false);

        mNativeClass = nativeInit(new ActivityWindowAndroid(context, true));

        // surfaceChanged and surfaceDestroyed publish through sizeObservable without a null check,
        // so it has to exist before any surface callback arrives.
        sizeObservable = new SizeObservable();
    }

    /**
     * Registers the page's native peer with this view's peer without making it active;
     * setActivePage does that.
     */
    public void addPage(PuffinPage puffinPage) {
        nativeAddPage(mNativeClass, puffinPage.getNativeClass());
    }

    public void removePage(PuffinPage puffinPage) {
        nativeRemovePage(mNativeClass, puffinPage.getNativeClass());
    }

    @Override // View
    public boolean checkInputConnectionProxy(View view) {
        ImeInputHandler imeInputHandler = this.imeAdapter;
        return imeInputHandler != null && imeInputHandler.selectionStart != 0;
    }

    @Override // View
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        String str = "dispatchKeyEvent event:" + keyEvent;
        boolean handled = false;
        // System keys skip all page and IME handling and go straight to the default View dispatch.
        if (!keyEvent.isSystem()) {
            if (keyEvent.getDisplayLabel() != 0 && this.activePage != null) {
                this.activePage.onResume();
            }
            PuffinPage puffinPage = this.activePage;
            if (puffinPage != null) {
                // Escape key down consumes the page's pending escape target
                if (puffinPage.escapeTarget != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    PuffinPage.sEscapeHandler.handleEscape(puffinPage.escapeTarget);
                    puffinPage.escapeTarget = null;
                    handled = true;
                }
            }
            // An escape consumed by the page stops the event here, before the IME handler sees it.
            if (handled) {
                return true;
            }
            // Keys go to the live input connection when there is one; otherwise the handler
            // translates and sends them itself. Either path returning true consumes the event.
            ImeInputHandler imeInputHandler = this.imeAdapter;
            if (imeInputHandler != null) {
                LemonInputConnection lemonInputConnection = imeInputHandler.eventSink;
                if (lemonInputConnection != null) {
                    if (lemonInputConnection.sendKeyEvent(keyEvent)) {
                        handled = true;
                    }
                } else if (imeInputHandler.translateAndSend(keyEvent, 0)) {
                    handled = true;
                }
            }
            if (handled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // View
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        PuffinPage puffinPage;
        // Only the release of back is offered to the active page's host manager, and this happens
        // before the IME sees it; a false result lets the default pre-IME handling run.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && (puffinPage = this.activePage) != null) {
            if (puffinPage.hostManager.handleBackKey()) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    @Override // Object
    public void finalize() throws Throwable {
        super.finalize();
        // Frees the native peer after the superclass finalizer when the view is garbage-collected.
        nativeDestroy(mNativeClass);
    }

    public PuffinPage getActivePage() {
        return this.activePage;
    }

    public InputAdapter getInputAdapter() {
        // Created lazily on first use, so every caller gets the same instance;
        // onCreateInputConnection goes through this getter rather than the field.
        if (this.inputAdapter == null) {
            this.inputAdapter = new InputAdapter(getContext());
        }
        return this.inputAdapter;
    }

    public long getNativeClass() {
        return this.mNativeClass;
    }

    public ImageSize getSize() {
        return this.size;
    }

    public ImageSize getSizeDip() {
        float density = LemonUtilities.getDensity();
        ImageSize imageSize = this.size;
        // Divides the pixel size by the density and truncates, e.g. 1080 by 1920 at density 2.5
        // gives 432 by 768.
        return new ImageSize((int) (imageSize.width / density), (int) (imageSize.height / density));
    }

    @Override // View
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        LemonInputConnection lemonInputConnection;
        // Each call replaces the handler's eventSink with a new connection bound to this editor
        // info and returns it; with no handler it returns null.
        try {
            ImeInputHandler imeInputHandler = this.imeAdapter;
            lemonInputConnection = null;
            if (imeInputHandler != null) {
                imeInputHandler.eventSink = new LemonInputConnection(this, imeInputHandler, imeInputHandler.editable, editorInfo);
                if (LemonUtilities.isSdkAtLeast(26)) {
                    PuffinPage puffinPage = imeInputHandler.pageRef.get();
                    // On API 26 and above, an extra IME option bit is set for a page still pending
                    // as new, before the connection is returned.
                    if (puffinPage != null && puffinPage.isPendingNewPage) {
                        editorInfo.imeOptions |= 16777216;
                    }
                }
                lemonInputConnection = imeInputHandler.eventSink;
            }
            return lemonInputConnection;
        } finally {
            // The finally block notifies the input adapter even when no connection is made or
            // construction throws.
            getInputAdapter().onInputConnectionCreated();
        }
    }

    @Override // View
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        boolean handled = false;
        if (this.activePage != null) {
            // Every generic motion on a live page first posts an activity event, even if the event
            // is then dropped; with no active page nothing is posted and false is returned.
            this.activePage.eventBus.post(new MotionActivityEvent());
            // Mouse events outside TV mode: only hover moves and scrolls go on to the page
            if (!LemonUtilities.isTv() && motionEvent.getSource() == 8194) {
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    motionEvent.getX();
                    motionEvent.getY();
                    motionEvent.getRawX();
                    motionEvent.getRawY();
                } else if (motionEvent.getAction() != 8) {
                    return true;
                }
            }
            // Only sources with bit 2 set reach the page. The page receives both raw screen and
            // view-relative coordinates, truncated to ints.
            if ((motionEvent.getSource() & 2) != 0) {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    handled = this.activePage.dispatchMouseAction(6, rawX, rawY, x, y, motionEvent.getMetaState());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                    // A scroll becomes three page actions in order: 8, then 9 carrying axis values
                    // 10 and 9, then 10. Only the result of the last action is returned.
                    this.activePage.dispatchMotionAction(8, rawX, rawY, x, y, 0.0f, 0.0f, motionEvent.getMetaState());
                    this.activePage.dispatchMotionAction(9, rawX, rawY, x, y, motionEvent.getAxisValue(10), motionEvent.getAxisValue(9), motionEvent.getMetaState());
                    handled = this.activePage.dispatchMotionAction(10, rawX, rawY, x, y, 0.0f, 0.0f, motionEvent.getMetaState());
                }
            }
        }
        // Actions other than hover move and scroll on pointer sources return false.
        return handled;
    }

    @Override // View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        PuffinPage puffinPage = this.activePage;
        // Without an active page, touches are reported unhandled.
        if (puffinPage == null) {
            return false;
        }
        return puffinPage.onTouchEvent(motionEvent);
    }

    public void setActivePage(PuffinPage puffinPage) {
        this.activePage = puffinPage;
        // The background is reset to opaque white (-1 has every ARGB bit set) when the new page is
        // null or has not swapped a buffer yet; otherwise the current background is left alone.
        if (puffinPage == null || !puffinPage.didSwapBuffer) {
            setBackgroundColor(-1);
        }
        // A null page reaches native code as handle 0.
        nativeSetActivePage(this.mNativeClass, puffinPage == null ? 0 : puffinPage.getNativeClass());
    }

    public void setImeAdapter(ImeInputHandler imeInputHandler) {
        // Setting the same handler again does nothing; a different handler first detaches the old
        // one's connection by clearing its eventSink.
        if (this.imeAdapter != imeInputHandler) {
            ImeInputHandler previousHandler = this.imeAdapter;
            if (previousHandler != null) {
                previousHandler.eventSink = null;
            }
            this.imeAdapter = imeInputHandler;
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        StringUtils.newBuilder("PuffinContentView surfaceChanged w=", width, " h=", height, " density=").append(LemonUtilities.getDensity()).append(" format=").append(format).append(" holder.getSurface()=").append(surfaceHolder.getSurface()).append(" this=").append(this).toString();
        // Stores the new pixel size, notifies observers and reloads settings from the shared
        // BrowserClient before handing the surface to native code. updateContentSize runs last and
        // reads the size stored here.
        this.size = new ImageSize(width, height);
        this.sizeObservable.publishSize(new SurfaceSize(width, height));
        BrowserClient.sInstance.loadSettings();

        nativeSurfaceChanged(mNativeClass, surfaceHolder.getSurface(), format, width, height, LemonUtilities.getDensity());
        updateContentSize();
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        String str = "PuffinContentView surfaceCreated this=" + this;
        nativeSurfaceCreated(this.mNativeClass);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        String str = "PuffinContentView surfaceDestroyed this=" + this;
        // Observers get a 0 by 0 size before native teardown, so they learn the surface is gone
        // even when the native handle is 0.
        this.sizeObservable.publishSize(new SurfaceSize(0, 0));
        if (mNativeClass != 0) {
            nativeSurfaceDestroyed(mNativeClass);
        }
    }

    public void updateContentSize() {
        float density = LemonUtilities.getDensity();
        this.size.toString();
        // Sends the cached pixel size together with the current density to the native peer.
        nativeUpdateContentSizeAndScale(this.mNativeClass, this.size.width, this.size.height, density);
    }

    /**
     * Width and height pair delivered to sizeObservable's observers.
     */
    public class SurfaceSize {
        public int width;
        public int height;

        public SurfaceSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public class SizeObservable extends Observable {
        public void publishSize(SurfaceSize surfaceSize) {
            // java.util.Observable skips notifyObservers unless setChanged was called first.
            setChanged();
            notifyObservers(surfaceSize);
        }
    }
}
