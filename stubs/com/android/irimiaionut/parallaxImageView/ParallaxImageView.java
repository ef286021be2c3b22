/*
 * Rebuilds the image matrix on every margin, multiplier, image, size or accelerometer change; e.g.
 * a 100 by 100 view with margins of 10 draws a 60 by 60 image at scale 2 from x = -10, and a full
 * tilt of 1 moves it to x = 0.
 */
package com.android.irimiaionut.parallaxImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the ParallaxImageView library, which no package registry serves: an ImageView that
 * shifts its image by the device's tilt. The image covers the view and its margins on each side
 * and moves within those margins, following the accelerometer while the view is attached; the
 * multipliers scale the shift on each axis, and a negative one moves the image the other way.
 */
public class ParallaxImageView extends AppCompatImageView implements SensorEventListener {

    private final Matrix matrix = new Matrix();
    private int marginX;
    private int marginY;
    private float multiplierX = 1f;
    private float multiplierY = 1f;
    // The tilt on each axis, from -1 (one side down) to 1 (the other side down)
    private float tiltX;
    private float tiltY;

    public ParallaxImageView(Context context) {
        this(context, null);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * @param horizontal how far, in pixels, the image may move left and right
     * @param vertical   how far, in pixels, the image may move up and down
     */
    public void setMargins(int horizontal, int vertical) {
        marginX = horizontal;
        marginY = vertical;
        updateMatrix();
    }

    public void setMultipliers(float horizontal, float vertical) {
        multiplierX = horizontal;
        multiplierY = vertical;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        tiltX = clamp(event.values[0] / SensorManager.GRAVITY_EARTH);
        tiltY = clamp(event.values[1] / SensorManager.GRAVITY_EARTH);
        updateMatrix();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Scaled to cover the view with a margin on each side, centred, then shifted by the tilt
        float scale = Math.max((width + 2f * marginX) / drawable.getIntrinsicWidth(),
                (height + 2f * marginY) / drawable.getIntrinsicHeight());
        float dx = (width - drawable.getIntrinsicWidth() * scale) / 2f + clamp(tiltX * multiplierX) * marginX;
        float dy = (height - drawable.getIntrinsicHeight() * scale) / 2f - clamp(tiltY * multiplierY) * marginY;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }
}
