/*
 * Connects an object embedded in a page to an Android view. Native code calls the private
 * callbacks to place a hidden text field, track content size, visibility and errors, pick the
 * fullscreen orientation, relay upload progress and toggle the camera and microphone.
 * didSetWebLayerNativeCallback binds the view to the active page, its state listener and its event
 * bus; the camera and microphone paths dereference that page, so binding must come first. Capture
 * runs through the inner CameraCapturer: a granted permission creates one, its hidden surface's
 * creation opens the camera and registers it, and its release reports to onCameraReleased, which
 * may restart capture.
 */
package com.fenvoro.lemonade;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenvoro.puffinTV.CloudApps.R;

import java.io.IOException;
import java.io.InputStream;

import org.chromium.base.annotations.CalledByNative;

import unnamed.EventBus;
import unnamed.BigFlashEvent;
import unnamed.BrowserPageController;
import unnamed.CameraErrorHandler;
import unnamed.CameraPauseEvent;
import unnamed.CameraStateEvent;
import unnamed.CameraSwitchEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ObjectFrameLayout;
import unnamed.PermissionRequester;
import unnamed.PlaceholderEvent;
import unnamed.PreviewFrameCallback;
import unnamed.StringUtils;

public class PepperObjectView extends ObjectFrameLayout {

    public static final String TAG = PepperObjectView.class.getCanonicalName();

    private long mNativeClass;

    /**
     * Cached 224 by 160 rendering of the external video icon layout; null until
     * prepareExtVideoUIBitmap first runs, and reused after that.
     */
    public Bitmap extVideoUIBitmap;

    /**
     * Last code reported by didSetErrorNativeCallback; starts at 1 before native code reports any.
     */
    public int errorCode;
    public boolean bigFlashVisible;

    /**
     * Multiplier from content coordinates to view pixels, applied to the dummy text field's
     * position and height; it stays 1.0 unless another class writes this public field.
     */
    public float zoomScale;
    /**
     * Content size from setContentFormatNativeCallback, compared in
     * willEnterFullscreenNativeCallback to pick landscape or portrait.
     */
    public int contentWidth;
    public int contentHeight;

    /**
     * The capturer whose camera is open; set only by a successful startCamera2 and cleared by
     * onCameraReleased, so a capturer still waiting for its surface is not referenced here.
     */
    public CameraCapturer cameraCapturer;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this view;
     * used for delayed observer notices and upload completion.
     */
    public Handler handler;

    public PuffinPage.PageStateListener pageListener;

    public EditText dummyTextControl;
    public int textControlHeight;

    public EventBus eventBus;

    /**
     * Set by setVideoCameraId so that onCameraReleased enables capture again, with the new id,
     * once the old camera has closed.
     */
    public boolean pendingCameraRestart;
    /**
     * Last sources reported to the browser client, used to skip repeats.
     */
    public String audioMicSource;
    public String cameraSource;

    public PuffinPage page;

    /**
     * Both permission flags are cleared when the user denies a request; the next enable call then
     * fails the condition and takes the disabling branch, which sets the flag back to true without
     * asking, so one denial swallows one enable request.
     */
    public boolean cameraAllowed;

    public boolean audioMicAllowed;

    public boolean resumeCameraOnActive; // true if need to resume camera at onActive callback

    /**
     * Content coordinates of the text control from native code; (-1, -1) until the first report,
     * so a dummy field added before then gets negative margins.
     */
    public Point textControlPosition;

    public PepperObjectView(Context context) {
        super(context);
        errorCode = 1;

        zoomScale = 1.0f;
        new Paint();
        new Matrix();
        bigFlashVisible = false;
        cameraCapturer = null;
        handler = new Handler();
        dummyTextControl = null;
        pendingCameraRestart = false;
        audioMicSource = "";
        cameraSource = "";
        page = null;
        cameraAllowed = true;
        audioMicAllowed = true;
        resumeCameraOnActive = false;
        new Rect();
        new Rect();
        textControlPosition = new Point(-1, -1);

        // Prefer the front-facing camera when there is one.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCamera = getNumberOfCameras();
        for (int i = 0; i < numberOfCamera; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                currentCameraId = i;
                break;
            }
        }

        // Falls back to camera 0 only while the shared id is still unset; because currentCameraId
        // is static, a later instance on a device without a front camera keeps whatever id an
        // earlier instance or setVideoCameraId left.
        if (-1 == currentCameraId) {
            currentCameraId = 0;
        }
    }

    /**
     * Shared by every instance: the constructor, setVideoCameraId and the CameraSwitchEvent
     * handler write it, and new capturers open this id.
     */
    public static int currentCameraId = -1;

    /**
     * Factory for native code; builds the view on the application context rather than on an
     * activity.
     */
    public static PepperObjectView createNativeCallback() {
        return new PepperObjectView(LemonUtilities.appContext);
    }

    /**
     * Stores the origin and takes the height as height minus y, then resizes the dummy field if
     * one is attached. Example: x 20, y 100, height 140 and zoomScale 1.5 give a 50 by 70 field
     * (40 times 1.5, plus 10) at left 30, top 150.
     */
    private void setTextControlRectNativeCallback(int x, int y, int width, int height) {
        textControlPosition.set(x, y);
        textControlHeight = height - y;

        if (dummyTextControl != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(50, (int)(textControlHeight * zoomScale) + 10);

            lp.leftMargin = (int) (textControlPosition.x * zoomScale);
            lp.topMargin = (int) (textControlPosition.y * zoomScale);
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            dummyTextControl.setLayoutParams(lp);
        }
    }

    /**
     * Only the sizes are kept; the writing-direction flags are not used.
     */
    private void setContentFormatNativeCallback(int screenWidth, int screenHeight,
                                                boolean isVerticalWriting, boolean isRTL) {
        contentWidth = screenWidth;
        contentHeight = screenHeight;
    }

    @CalledByNative
    private void cancelCompositionText() {
        // NOP
        if (page != null) {

        }
    }

    /**
     * Renders the inflated layout off screen: measured at exactly 224 by 160, laid out at that
     * size and drawn into an ARGB_8888 bitmap of the same size. Later calls do nothing while the
     * cached bitmap exists.
     */
    @CalledByNative
    private void prepareExtVideoUIBitmap() {
        if (null == extVideoUIBitmap) {
            View externalVideoIconView = LayoutInflater.from(getContext()).inflate(
                    R.layout.external_video_icon_view, null);

            externalVideoIconView.measure(View.MeasureSpec.makeMeasureSpec(224, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
            externalVideoIconView.layout(0, 0,
                    externalVideoIconView.getMeasuredWidth(), externalVideoIconView.getMeasuredHeight());

            extVideoUIBitmap = Bitmap.createBitmap(externalVideoIconView.getMeasuredWidth(),
                    externalVideoIconView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas extVideoBiconCanvas = new
                    Canvas(extVideoUIBitmap);
            externalVideoIconView.draw(extVideoBiconCanvas);
        }
    }

    /**
     * Returns null until prepareExtVideoUIBitmap has run.
     */
    @CalledByNative
    private Bitmap getExtVideoUIBitmap() {
        return extVideoUIBitmap;
    }

    /**
     * Enabling requests the camera permission from the bound page's activity, so page must be set;
     * a grant creates a capturer whose surface callbacks then open the camera. The disabling
     * branch also runs on TV devices and after a denial, where it resets cameraAllowed.
     */
    @CalledByNative
    private void setVideoCameraEnabled(boolean enabled) {
        if (LemonUtilities.isAcademy()) {
            return;
        }

        // Return if the device has no built-in camera
        if (getNumberOfCameras() == 0) {
            return;
        }

        // Consider the case to check if enable the camera. It requests permission if needed.
        if (!LemonUtilities.isTv() && !LemonUtilities.isAcademy() && enabled && cameraAllowed) {
            PermissionRequester.request(page.activity,
                    new String[]{Manifest.permission.CAMERA},
                    new PermissionRequester.Callback() {
                        @Override
                        public void onResult(int[] grantResults) {
                            if (grantResults.length > 0
                                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // The capturer registers itself once the camera has been opened.
                                new CameraCapturer(PepperObjectView.this, currentCameraId);
                            } else {
                                cameraAllowed = false;
                            }
                        }
                    }
            );
        } else {
            cameraAllowed = true;
            // A local copy is kept because stopCamera reaches onCameraReleased, which clears
            // cameraCapturer before the surface is detached below; with a restart pending,
            // onCameraReleased also starts the replacement capturer before this teardown finishes.
            CameraCapturer capturer = cameraCapturer;
            if (capturer != null) {
                capturer.stopCamera();
                // The callback is removed first so detaching the view below does not deliver
                // surfaceDestroyed to this capturer.
                capturer.surfaceHolder.removeCallback(capturer);
                capturer.surfaceHolder = null;
                capturer.owner.removeView(capturer.surfaceView);
                capturer.surfaceView = null;
            }
        }
    }

    /**
     * Mirrors setVideoCameraEnabled for the microphone: a granted RECORD_AUDIO permission requests
     * the "audioMic" window mode and calls runNativeSais; disabling, or a call on TV or after a
     * denial, releases that mode and resets audioMicAllowed.
     */
    @CalledByNative
    private void setAudioMicEnabled(boolean enabled) {
        if (!LemonUtilities.isTv() && enabled && audioMicAllowed) {
            PermissionRequester.request(page.activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionRequester.Callback() {
                        @Override
                        public void onResult(int[] grantResults) {
                            if (grantResults.length > 0
                                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (pageListener != null) {
                                    ((BrowserPageController) pageListener).requestWindowMode(page, "audioMic");
                                }
                                runNativeSais();
                            } else {
                                audioMicAllowed = false;
                            }
                        }
                    }
            );
        } else {
            audioMicAllowed = true;
            if (pageListener != null) {
                ((BrowserPageController) pageListener).releaseWindowMode(page, "audioMic");
            }
        }
    }

    /**
     * Does nothing for the id already in use. With an open camera it flags a restart and disables
     * capture; stopCamera then reaches onCameraReleased, which enables capture again so the new
     * capturer opens the new id. Without one, the id is only stored for the next enable.
     */
    public void setVideoCameraId(int cameraId) {
        if (currentCameraId == cameraId) {
            return;
        }

        currentCameraId = cameraId;
        if (cameraCapturer != null) {
            pendingCameraRestart = true;
            setVideoCameraEnabled(false);
        }
    }

    /**
     * Cycles to the next camera index, wrapping at the count: with two cameras, id 1 becomes (1 +
     * 1) % 2 = 0.
     */
    @Subscribe
    public void onEvent(CameraSwitchEvent event) {
        int currentCameraIndex = currentCameraId;
        int numberOfCamera = getNumberOfCameras();
        currentCameraIndex = (currentCameraIndex + 1) % numberOfCamera;

        setVideoCameraId(currentCameraIndex);
    }

    @Subscribe
    public void onEvent(PlaceholderEvent event) {
        throw null;
    }

    /**
     * Flips the capturer's paused flag only while a camera is open; stopCamera resets it to false,
     * so a reopened camera starts unpaused.
     */
    @Subscribe
    public void onEvent(CameraPauseEvent event) {
        CameraCapturer capturer = cameraCapturer;

        if (capturer == null || capturer.camera == null) {
            return;
        }
        capturer.paused = !capturer.paused;
    }

    /**
     * Posts on the event bus of the currently active page, which is looked up here rather than
     * taken from this view's bound page.
     */
    @CalledByNative
    private void onVisibleBigFlashNativeCallback() {
        bigFlashVisible = true;

        PuffinPage page = PuffinPage.activePage;
        EventBus.getInstance(page.activity).post(new BigFlashEvent());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Adds the field as a child, sized and placed the same way as setTextControlRectNativeCallback
     * from the values it last stored, and keeps it so later rect reports move it.
     */
    public void setDummybTextControl(EditText dummyTextControl) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(50, (int)(textControlHeight * zoomScale) + 10);

        lp.leftMargin = (int) (textControlPosition.x * zoomScale);
        lp.topMargin = (int) (textControlPosition.y * zoomScale);
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        addView(dummyTextControl, lp);
        this.dummyTextControl = dummyTextControl;
    }

    private void didEnterTheaterModeNativeCallback() {
    }

    private void didExitTheaterModeNativeCallback() {
    }

    private void showKeyboardNativeCallback(int showType) {
    }

    /**
     * Both upload methods pass their arguments straight to native methods.
     */
    public void sendUploadFlag(boolean uploadPermitted, String token) {
        uf(uploadPermitted, token);
    }

    public void sendFileStream(boolean uploadPermitted, String filename, InputStream stream, long datalen) {
        ufs(uploadPermitted, filename, stream, datalen);
    }

    /**
     * Called without a handler hop, unlike completion below, so the page receives progress on the
     * calling thread.
     */
    private void onFileStreamUpdateProgressNativeCallback(int chunks) {
        page.onFileStreamAckSendDataNativeCallback(chunks);
    }

    /**
     * Moves the outcome onto the handler's looper; failure is reported with code -1 and an empty
     * message.
     */
    private void onFileStreamCompleteNativeCallback(final boolean success) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if (success) {
                                 page.onFileUploadConfirmedNativeCallback();
                             } else {
                                 page.showUploadFailedNativeCallback(-1, "");
                             }
                         }
                     }
        );
    }

    /**
     * Sends source plus " _" under "flash_mic" only when the client instance exists. Disabling
     * does not clear audioMicSource, so turning the same source off and on again is not reported a
     * second time.
     */
    private void onPepperSetAudioMicEnabledNativeCallback(boolean enabled, String source) {
        // Reports each new microphone source to the browser client.
        if (enabled && !audioMicSource.equals(source)) {
            audioMicSource = source;
            String value = StringUtils.concat(source, " _");
            BrowserClient client = BrowserClient.sInstance;
            if (client != null) {
                client.wsl("flash_mic", value);
            }
        }
    }

    /**
     * Same reporting as the microphone callback, under "flash_camera", and skipped entirely when
     * LemonUtilities.isAcademy() is true.
     */
    private void onPepperSetVideoCameraEnabledNativeCallback(boolean enabled, String source) {
        if (LemonUtilities.isAcademy()) {
            return;
        }
        // Reports each new camera source to the browser client.
        if (enabled && !cameraSource.equals(source)) {
            cameraSource = source;
            String value = StringUtils.concat(source, " _");
            BrowserClient client = BrowserClient.sInstance;
            if (client != null) {
                client.wsl("flash_camera", value);
            }
        }
    }

    private void showFileChooserNativeCallback(final boolean isMultiple, final String acceptType) {
        String[] exts = acceptType.split(",");
        String mime_type = "";
        for (int i = 0; i < exts.length; i++) {
            String extension = exts[i].substring(exts[i].indexOf(".") + 1).toLowerCase();
            String ext_mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (ext_mime_type != null) {
                String easy_mime_type = ext_mime_type.substring(0, ext_mime_type.indexOf("/"));
                if (!mime_type.contains(easy_mime_type) && easy_mime_type != null) {
                    if (mime_type.length() != 0) {
                        mime_type = StringUtils.concat(mime_type, ",");
                    }
                    mime_type = StringUtils.concat(mime_type, easy_mime_type, "/*");
                }
            }
        }

        // The page records this view as the chooser owner even when no factory exists and no
        // dialog is shown.
        page.fileChooserView = this;
        if(page.fileChooserFactory != null)
            page.showDialog(page.fileChooserFactory.createDialog(page, isMultiple, mime_type, false));
    }

    // Camera capture handling
    public void sendVideoFrame(byte[] data, int len, boolean isEnd) {
        // Passes one captured frame of len bytes to native code.
        uvcf(data, len, isEnd);
    }

    @Override
    public long getObjectId() {
        return goi();
    }

    public long getNativeClass() {
        return mNativeClass;
    }

    private void needUpdateNativeCallback() {
        invalidate();
    }

    /**
     * Detaches from the bus and the view tree, then notifies observers while page is still set,
     * since notifyPageObservers returns early once page is null.
     */
    private void willDeleteNativeCallback() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        notifyPageObservers();
        page = null;
    }

    /**
     * On non-desktop devices, locks sensor orientation to the content shape: 1280 by 720 picks
     * landscape, while a square or taller size picks portrait. The active page's activity is used,
     * not the bound page's.
     */
    private void willEnterFullscreenNativeCallback() {
        if (!LemonUtilities.isDesktop()) {
            int orientation;

            if (this.contentWidth > this.contentHeight) {
                // landscape video
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                // portrait video
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            PuffinPage.activePage.activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Going inactive with an open camera disables capture and sets resumeCameraOnActive; becoming
     * active again enables it, which goes back through the permission request.
     */
    @CalledByNative
    private void didSetInActive(boolean isActive) {
        if (isActive) {
            if (resumeCameraOnActive) {
                setVideoCameraEnabled(true);
                resumeCameraOnActive = false;
            }
        } else if (cameraCapturer != null) {
            setVideoCameraEnabled(false);
            resumeCameraOnActive = true;
        }
    }


    private void didSetWebLayerNativeCallback() {
        if (page == null) {
            page = PuffinPage.activePage;

            if (page != null) {
                pageListener = page.pageStateListener;
                notifyPageObservers();
                eventBus = EventBus.getInstance(page.activity);
                eventBus.register(this);
            }
        }
    }
    
    /**
     * GONE removes the view from layout as well as hiding it; observers hear of the change after
     * the 500 ms delay.
     */
    private void didSetVisibleNativeCallback(boolean visible) {
        if (visible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }

		notifyPageObservers();
    }
    
    private void didSetErrorNativeCallback(int error) {
        this.errorCode = error;

        BitmapFactory.decodeResource(getResources(), R.drawable.flashplayer);

        invalidate();
    }

    /**
     * Native methods; au and sais are reachable from other classes through the public run wrappers
     * beside them.
     */
    private native void au();
    public void runNativeAu(){
        au();
    }
    private native void sb(boolean enabled);
    private native long goi();
    private native boolean clc(int x, int y);
    private native void orcr(boolean isStop);
    private native void uvcf(byte[] data, int len, boolean isEnd);
    private native void uf(boolean uploadPermitted, String token);
    private native void ufs(boolean uploadPermitted, String filename, InputStream stream, long datalen);
    private native void siv(boolean isFullscreen);
    private native boolean isiv();
    private native void sais();
    public void runNativeSais(){
        sais();
    }

    /**
     * Schedules, 500 ms later on handler, onObjectViewChanged for each of the page's video
     * listeners. The page is held in a final local so the notice still reaches it after
     * willDeleteNativeCallback clears page.
     */
    public final void notifyPageObservers() {
        if (this.page == null) {
            return;
        }

        final PuffinPage target = this.page;

        handler.postDelayed(new Runnable() {
            public void run() {
                for (PuffinPage.VideoListener observer : target.videoListeners) {
                    observer.onObjectViewChanged(target);
                }
            }
        }, 500);
    }

    /**
     * Called from stopCamera after release: posts the off state, drops the capturer, releases the
     * "camera" window mode and, for a pending id change, enables capture again. eventBus must
     * already be set by didSetWebLayerNativeCallback.
     */
    public void onCameraReleased(CameraCapturer capturer) {
        eventBus.post(new CameraStateEvent(false));
        cameraCapturer = null;
        if (pageListener != null) {
            ((BrowserPageController) pageListener).releaseWindowMode(page, "camera");
        }

        if (pendingCameraRestart) {
            pendingCameraRestart = false;
            setVideoCameraEnabled(true);
        }
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Owns one camera session: a 1 by 1 SurfaceView in the page container provides the preview
     * surface, and its holder callbacks open the camera on creation, restart the preview on change
     * and release the camera on destruction. Camera opening and release are synchronized on the
     * capturer.
     */
    public class CameraCapturer implements SurfaceHolder.Callback {
        public Camera camera = null;
        public int cameraId = 0;
        public PepperObjectView owner = null;
        public int frameBufferSize = 0;

        public SurfaceView surfaceView = null;
        public SurfaceHolder surfaceHolder = null;
        public boolean previewing = false;
        /**
         * Counts restarts done by previewRunnable; nothing here resets it.
         */
        public int retryCount = 0;

        public Handler handler;

        public int previewFrames = 0;
        /**
         * Restarts the camera and increments retryCount; posted 2 s after each preview start and
         * cancelled by stopCamera.
         */
        public Runnable previewRunnable;

        /**
         * Display rotation and sensor orientation seen by the last computeDisplayOrientation call;
         * -1 before the first.
         */
        public int lastRotation = -1;
        public int lastOrientation = -1;
        public boolean paused = false;

        /**
         * Only builds the surface; the camera opens in surfaceCreated once the view is attached,
         * and the capturer becomes owner.cameraCapturer only if that succeeds.
         */
        public CameraCapturer(PepperObjectView owner, int cameraId) {
            this.owner = owner;
            handler = new Handler();

            previewRunnable = new Runnable() {
                @Override
                public void run() {
                    stopCamera();
                    startCamera2();
                    ++retryCount;
                }
            };

            // check device info
            {
                int numberOfCamera = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < numberOfCamera; ++i) {
                    Camera.getCameraInfo(i, cameraInfo);
                }
            }

            this.cameraId = cameraId;
            // Requires the page to be bound; this local shadows the outer page field and holds the
            // page's container view.
            FrameLayout page = PepperObjectView.this.page.containerView;

            {
                surfaceView = new SurfaceView(owner.getContext());
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceView.setVisibility(View.GONE);
                surfaceView.setAlpha(1.0f);
                // A 1 by 1 pixel view at the top left keeps a preview surface alive without
                // showing the preview at a usable size.
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(1, 1);
                layout.leftMargin = 0;
                layout.topMargin = 0;
                layout.gravity = Gravity.LEFT | Gravity.TOP;
                page.addView(surfaceView, layout);
                surfaceView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Converts the display rotation to degrees and combines it with the sensor orientation.
         * Front camera, sensor 270, display 90: (270 + 90) % 360 = 0. Back camera, sensor 90,
         * display 270: (90 - 270 + 360) % 360 = 180; adding 360 keeps the result non-negative.
         */
        public int computeDisplayOrientation(CameraCapturer capturer) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(capturer.cameraId, cameraInfo);

            WindowManager windowManager = (WindowManager) capturer.owner.getContext().getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            }
            int result;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degrees) % 360;
            } else { // back-facing
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }

            if (capturer.lastRotation != rotation || capturer.lastOrientation != cameraInfo.orientation) {
                capturer.lastRotation = rotation;
                capturer.lastOrientation = cameraInfo.orientation;
            }

            return result;
        }

        /**
         * Each failed step breaks out of the do-while(false) to one exit with success false: a
         * camera already open, a device reporting neither camera feature, or Camera.open throwing
         * or returning null.
         */
        public final void startCamera2() {
            boolean success = false;
            synchronized (this) {
                do {
                    if (camera != null) {
                        break;
                    }
                    PackageManager manager = owner.getContext().getPackageManager();

                    if (!(manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                            || manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))) {
                        break;
                    }

                    try {
                        camera = Camera.open(cameraId);
                    } catch (Exception e) {
                        break;
                    }

                    if (camera == null) {
                        break;
                    }

                    Camera.Parameters params = camera.getParameters();
                    params.getPreviewFormat();

                    // Supported formats, sizes and fps ranges are only enumerated.
                    for (Integer f : params.getSupportedPreviewFormats()) {
                    }

                    params.getPreferredPreviewSizeForVideo();
                    for (Camera.Size size : params.getSupportedPreviewSizes()) {
                    }

                    for (int[] range : params.getSupportedPreviewFpsRange()) {
                    }

                    // YV12 at 640 by 480 is set whatever the enumeration above found.
                    final int format = ImageFormat.YV12;
                    params.setPreviewFormat(format);
                    params.setPictureSize(640, 480);
                    params.setPreviewSize(640, 480);
                    camera.setParameters(params);
                    camera.getParameters().getPreviewFormat();

                    camera.setErrorCallback(new CameraErrorHandler(this));
                    final int bitsPerPixel = 12;
                    // YV12 uses 12 bits per pixel, so one 640 by 480 frame needs 640 * 480 * 12 /
                    // 8 = 460800 bytes; three such buffers are queued for the preview callback to
                    // fill in turn.
                    final int frameBufferSize = 640 * 480 * bitsPerPixel / 8;
                    this.frameBufferSize = frameBufferSize;
                    camera.addCallbackBuffer(new byte[frameBufferSize]);
                    camera.addCallbackBuffer(new byte[frameBufferSize]);
                    camera.addCallbackBuffer(new byte[frameBufferSize]);

                    camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this, owner));
                    success = true;
                } while (false);
            }

            // Registration happens outside the lock: the owner points at this capturer, the
            // "camera" window mode is requested and a CameraStateEvent(true) is posted.
            if (success) {
                owner.cameraCapturer = this;
                if (owner.pageListener != null) {
                    ((BrowserPageController) owner.pageListener).requestWindowMode(owner.page, "camera");
                }
                owner.eventBus.post(new CameraStateEvent(true));
            }
        }

        /**
         * A second call finds camera null and does nothing. Preview stops before release, the
         * restart runnable is cancelled, and the owner is told only after the lock is left,
         * because onCameraReleased may start a new capturer.
         */
        public final void stopCamera() {
            boolean isReleased = false;
            synchronized (this) {
                if (camera != null) {
                    stopPreview();
                    camera.release();
                    camera = null;
                    previewFrames = 0;
                    paused = false;
                    handler.removeCallbacks(previewRunnable);
                    isReleased = true;
                }
            }
            if (isReleased) {
                owner.onCameraReleased(this);
            }
        }

        /**
         * Returns true only when a running preview was actually stopped.
         */
        public final boolean stopPreview() {
            if (camera == null) {
                return false;
            }

            if (previewing) {
                camera.stopPreview();
                previewing = false;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Each surface change stops the preview, attaches the holder as display and starts the
         * preview again; either failure releases the camera. A successful start schedules
         * previewRunnable for 2 s later and marks previewing.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera == null) {
                return;
            }
            stopPreview();

            if (camera == null || previewing) {
                return;
            }

            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException exception) {
                // This releases the camera through stopCamera, so onCameraReleased is called and
                // owner.cameraCapturer is cleared.
                stopCamera();
                return;
            }

            try {
                camera.startPreview();
            } catch (Exception exception) {
                stopCamera();
                return;
            }
            handler.postDelayed(previewRunnable, 2000);
            previewing = true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startCamera2();
        }

        /**
         * Losing the surface releases the camera, which reaches onCameraReleased.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopCamera();
        }
    }
}
