/*
 * Camera preview callback that sends each frame to the view with the current display orientation
 * and paused flag, then returns the buffer to the camera. It also counts frames so it can keep
 * postponing a delayed preview task.
 */
package unnamed;

import android.hardware.Camera;

import com.fenvoro.lemonade.PepperObjectView;

public class PreviewFrameCallback implements Camera.PreviewCallback {
    public final PepperObjectView.CameraCapturer frameState;
    public final PepperObjectView view;

    public PreviewFrameCallback(PepperObjectView.CameraCapturer cameraCapturer, PepperObjectView pepperObjectView) {
        this.frameState = cameraCapturer;
        this.view = pepperObjectView;
    }

    @Override // android.hardware.Camera.PreviewCallback
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        PepperObjectView.CameraCapturer cameraCapturer = this.frameState;
        if (cameraCapturer.camera == null) {
            // Once the capturer's camera is cleared, frames are dropped and their buffers are not
            // handed back.
            return;
        }
        this.view.sendVideoFrame(data, cameraCapturer.computeDisplayOrientation(cameraCapturer), this.frameState.paused);
        // Handing the buffer back lets the camera reuse it for a later frame.
        camera.addCallbackBuffer(data);
        int frames = cameraCapturer.previewFrames + 1;
        cameraCapturer.previewFrames = frames;
        boolean ninthFrame = false;
        // The counter runs from 1 to 9 and then resets to 0, so the delay is renewed after frames
        // 9, 18, 27 and so on.
        if (frames >= 9) {
            cameraCapturer.previewFrames = 0;
            ninthFrame = true;
        }
        // every 9th frame, push the pending preview runnable back by 2 seconds
        if (ninthFrame) {
            cameraCapturer.handler.removeCallbacks(cameraCapturer.previewRunnable);
            cameraCapturer.handler.postDelayed(cameraCapturer.previewRunnable, 2000);
        }
    }
}
