/*
 * Listens to the rotation-vector sensor and forwards azimuth, pitch and roll to an
 * OrientationListener when they change. The constructor registers the listener at once if the
 * device has that sensor. Each event goes through four steps. It becomes a rotation matrix, which
 * is remapped for the current display rotation. The result is turned into orientation angles.
 * Those angles are compared with the previous event's values before anything is reported.
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public final class DeviceOrientationSensor {

    public final OrientationListener orientationListener;
    public final SensorManager sensorManager;
    public final Sensor orientationSensor;
    public final WindowManager windowManager;

    public final SensorEventListener sensorListener = new SensorEventListener() {

        // These buffers are reused across events. getOrientation reads the remapped matrix from
        // rotationMatrix and writes the three angles into orientation.
        private final float[] rotationMatrix = new float[9];
        private final float[] orientation = new float[3];

        private float[] previousOrientation;

        @Override
        public final void onSensorChanged(SensorEvent event) {
            // Readings the sensor marks as unreliable are dropped without updating
            // previousOrientation.
            if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
                return;
            }

            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // A fresh input matrix is needed because remapCoordinateSystem must not write into
                // the same array it reads.
                float[] mRotationMatrixFromVector = new float[9];
                SensorManager.getRotationMatrixFromVector(mRotationMatrixFromVector, event.values);
                if (windowManager != null) {
                    int worldAxisForDeviceAxisX;
                    int worldAxisForDeviceAxisY;
                    // The axis pair is chosen by the screen's rotation. Any value other than 90,
                    // 180 or 270 degrees, including the natural orientation, falls to the default
                    // pair.
                    switch (windowManager.getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_90:
                            worldAxisForDeviceAxisX = SensorManager.AXIS_X;
                            worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_Z;
                            break;
                        case Surface.ROTATION_180:
                            worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_Z;
                            worldAxisForDeviceAxisY = SensorManager.AXIS_X;
                            break;
                        case Surface.ROTATION_270:
                            worldAxisForDeviceAxisX = SensorManager.AXIS_X;
                            worldAxisForDeviceAxisY = SensorManager.AXIS_Y;
                            break;
                        default:
                            worldAxisForDeviceAxisX = SensorManager.AXIS_Y;
                            worldAxisForDeviceAxisY = SensorManager.AXIS_X;
                            break;
                    }
                    SensorManager.remapCoordinateSystem(mRotationMatrixFromVector, worldAxisForDeviceAxisX, worldAxisForDeviceAxisY, rotationMatrix);
                }
                // Fills orientation with azimuth, pitch and roll in radians.
                SensorManager.getOrientation(rotationMatrix, orientation);
                // The first event only seeds the comparison array, so the listener is first called
                // on the second event that differs.
                if (previousOrientation == null) {
                    previousOrientation = new float[3];
                } else if ((Math.abs(previousOrientation[0] - orientation[0]) > 1e-11F
                        || Math.abs(previousOrientation[1] - orientation[1]) > 1e-11F
                        || Math.abs(previousOrientation[2] - orientation[2]) > 1e-11F)) {
                    // Any one of the three angles changing by more than 1e-11 radians is enough to
                    // notify the listener.
                    orientationListener.onOrientationChange(orientation[0], orientation[1], orientation[2]);
                } else {
                    previousOrientation = new float[3];
                }
                // The values are copied rather than referenced because orientation is overwritten
                // by the next event.
                System.arraycopy(orientation, 0, previousOrientation, 0, previousOrientation.length);
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public DeviceOrientationSensor(
            Context context,
            OrientationListener listener
    ) {
        orientationListener = listener;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Null when there is no sensor service or no rotation-vector sensor. In that case nothing
        // is registered and the listener is never called.
        orientationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        if (orientationSensor != null) {
            // The fastest delivery rate sends events as often as the hardware allows.
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * Receives the angles as produced by SensorManager.getOrientation, in radians.
     */
    public interface OrientationListener {
        void onOrientationChange(float azimuth, float pitch, float roll);
    }
}
