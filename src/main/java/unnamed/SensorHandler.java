package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's orientation sensor, listened to while the browser screen is in front. A turn of
 * the screen by a quarter tells the listener that the page size changes.
 */
public class SensorHandler implements SensorEventListener {
    public final Listener listener;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public boolean enabled;
    public int rotation = -1;

    public interface Listener {
        void onSizeChanged(int width, int height);
    }

    public SensorHandler(Activity activity, Listener listener) {
        this.listener = listener;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!this.enabled) {
            return;
        }
        // Landscape (0) when gravity pulls more along y than x, else portrait (1).
        int rotation = Math.abs(event.values[1]) > Math.abs(event.values[0]) ? 0 : 1;
        if (rotation != this.rotation) {
            this.rotation = rotation;
            this.listener.onSizeChanged(rotation, 1 - rotation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
