/*
 * Combines the latest accelerometer and magnetic field readings into a rotation matrix and hands
 * the resulting azimuth, pitch and roll to one listener. start registers for both sensors at the
 * chosen rate and stop unregisters them. No orientation comes out until each sensor has reported
 * once.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the device's orientation from its accelerometer and magnetic field sensors and reports
 * it as azimuth, pitch and roll in radians (as {@link SensorManager#getOrientation} gives them).
 */
public class SensorMonitor implements SensorEventListener {

    /**
     * Receives each new orientation: values[0] azimuth, values[1] pitch, values[2] roll.
     */
    public interface SensorListener {
        void onOrientationChanged(float[] values);
    }

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magneticField;
    private final SensorListener listener;
    private final int samplingPeriodUs;

    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Set on each sensor's first reading and never cleared, so after stop and start the earlier
     * readings are reused until new ones replace them.
     */
    private boolean hasGravity, hasGeomagnetic;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    /**
     * @param rate readings per second
     */
    public SensorMonitor(Context context, SensorListener listener, int rate) {
        this.listener = listener;
        // Period in microseconds: a rate of 50 gives 1000000 / 50 = 20000, and a rate of 0 throws
        // ArithmeticException.
        this.samplingPeriodUs = 1000000 / rate;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        // A sensor the device lacks is skipped, and without both sensors the listener is never
        // called.
        if (accelerometer != null)
            sensorManager.registerListener(this, accelerometer, samplingPeriodUs);
        if (magneticField != null)
            sensorManager.registerListener(this, magneticField, samplingPeriodUs);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any event that is not the accelerometer's is taken as magnetic, which holds while only
        // these two sensors are registered.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // No orientation while free falling or near a strong magnet (getRotationMatrix fails).
        if (hasGravity && hasGeomagnetic
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation is reused on every event, so the listener gets a copy it may keep.
            listener.onOrientationChanged(orientation.clone());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // the readings are used as they come
    }
}
