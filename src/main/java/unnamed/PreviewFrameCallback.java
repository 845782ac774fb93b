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
    public synchronized void onPreviewFrame(byte[] bArr, Camera camera) {
        PepperObjectView.CameraCapturer cameraCapturer = this.frameState;
        // Frames that arrive after the camera is cleared are dropped, and their buffer is not
        // handed back.
        if (cameraCapturer.camera == null) {
            return;
        }
        PepperObjectView pepperObjectView = this.view;
        pepperObjectView.sendVideoFrame(bArr, cameraCapturer.computeDisplayOrientation(cameraCapturer), this.frameState.paused);
        // The buffer goes back to the camera only after the frame is sent, so it can be reused for
        // a later frame.
        camera.addCallbackBuffer(bArr);
        PepperObjectView.CameraCapturer cameraCapturer2 = this.frameState;
        // The counter wraps to 0 at 9, so it stays between 0 and 8.
        int i = cameraCapturer2.previewFrames + 1;
        cameraCapturer2.previewFrames = i;
        boolean z = false;
        if (i >= 9) {
            cameraCapturer2.previewFrames = 0;
            z = true;
        }
        // every 9th frame, push the pending preview runnable back by 2 seconds
        if (z) {
            cameraCapturer2.handler.removeCallbacks(cameraCapturer2.previewRunnable);
            PepperObjectView.CameraCapturer cameraCapturer3 = this.frameState;
            cameraCapturer3.handler.postDelayed(cameraCapturer3.previewRunnable, 2000);
        }
    }
}
