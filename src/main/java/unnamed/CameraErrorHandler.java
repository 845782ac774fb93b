/*
 * Reacts to Camera errors. When the camera server has died, it stops the capturer's camera and
 * starts it again through startCamera2. Other error codes make no call on the capturer.
 */
package unnamed;

import android.hardware.Camera;

import com.fenvoro.lemonade.PepperObjectView;

public class CameraErrorHandler implements Camera.ErrorCallback {
    public final PepperObjectView.CameraCapturer callback;

    public CameraErrorHandler(PepperObjectView.CameraCapturer callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int error, Camera camera) {
        if (Camera.CAMERA_ERROR_SERVER_DIED == error) {
            callback.stopCamera();
            callback.startCamera2();
        } else {
            String tag = PepperObjectView.TAG;
            String tag2 = PepperObjectView.TAG;
        }
    }
}
