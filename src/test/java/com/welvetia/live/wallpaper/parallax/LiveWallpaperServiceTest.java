/*
 * Robolectric tests for the parallax live wallpaper service and its engine, driven by hand. The
 * service is created and an engine is made with or without a surface. The engine is then fed
 * visibility, sensor, broadcast, preference and offset events. Its renderer, read by reflection,
 * shows what arrived: layers, tilt, offsets, range, delay, scroll and pause state.
 * LiveWallpaperHelper.setLayers saves the layers and starts the service; an engine with a surface
 * takes them at once, and without one they wait while onStartCommand opens the system live
 * wallpaper picker.
 */
package com.welvetia.live.wallpaper.parallax;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import livewallpaper.LiveWallpaperHelper;
import sensor.SensorMonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow replaces the engine's two host queries with the static flags below, for every engine
 * in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveWallpaperServiceTest.ShadowEngine.class)
public class LiveWallpaperServiceTest {

    /** The host's side of an engine: whether it shows and whether it is the picker's preview. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        /**
         * The flags are static, so one setting covers every engine; setUp resets both because they
         * outlive a test.
         */
        static boolean visible, preview;

        @Implementation
        protected boolean isVisible() {
            return visible;
        }

        @Implementation
        protected boolean isPreview() {
            return preview;
        }
    }

    /**
     * 30 degrees in radians, about 0.5236.
     */
    private static final float TILT = (float) (Math.PI / 6);

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LiveWallpaperService> controller;
    private ShadowSensorManager sensors;
    private Sensor accelerometer, magneticField;

    @Before
    public void setUp() {
        // Every test starts hidden and not in preview, whatever the last test left.
        ShadowEngine.visible = false;
        ShadowEngine.preview = false;
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The shadow sensor manager starts without these sensors, so both are created and
        // registered; tiltDevice reports through them.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magneticField = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magneticField);
    }

    /**
     * create runs the service's onCreate, then the engine is created and set up by hand as the
     * host would do. Without a surface the engine stays in the state where new layers wait.
     */
    private WallpaperService.Engine startEngine(boolean withSurface) {
        controller = Robolectric.buildService(LiveWallpaperService.class).create();
        WallpaperService.Engine engine = controller.get().onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        if (withSurface)
            engine.onSurfaceCreated(engine.getSurfaceHolder());
        return engine;
    }

    private static ParallaxRenderer renderer(WallpaperService.Engine engine) throws Exception {
        // The engine is typed as the platform Engine, so its renderer field has to be read by
        // reflection.
        Field field = engine.getClass().getField("renderer");
        field.setAccessible(true);
        return (ParallaxRenderer) field.get(engine);
    }

    /** The device lies tilted by TILT about its y axis (roll), level about x (pitch). */
    private void tiltDevice() {
        // Gravity of 9.8 is split between x and z: sin 30° puts 4.9 on x and cos 30° about 8.49 on
        // z, a 30° roll with no pitch. The magnetic reading follows with a later timestamp, so
        // both types have a value when the orientation is worked out.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[]{
                        (float) (9.8 * Math.sin(TILT)), 0f, (float) (9.8 * Math.cos(TILT))}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magneticField).setTimestamp(2).setValues(new float[]{0f, 30f, -40f}).build());
    }

    @Test
    public void setLayersReachesTheRunningEngineWithTheSuccessToast() throws Exception {
        WallpaperService.Engine engine = startEngine(true);

        // setLayers saves the paths and starts the service; the running engine takes them once the
        // main looper runs.
        LiveWallpaperHelper.setLayers(app, "/w/layer1.png", "/w/layer2.png", "/w/layer3.png");
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[]{"/w/layer1.png", "/w/layer2.png", "/w/layer3.png"},
                renderer(engine).getLayers());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = app.getSharedPreferences("ParallaxWallpaper", Context.MODE_PRIVATE);
        // The layers are also saved as "layer1" to "layer3" in the "ParallaxWallpaper"
        // preferences, which a new engine reads.
        assertEquals("/w/layer3.png", saved.getString("layer3", null));
        assertTrue(LiveWallpaperHelper.lastUpdateTime > 0);

        // The service is started with the layers; with a surface showing it opens no picker.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveWallpaperService.class.getName(), started.getComponent().getClassName());
        assertEquals("/w/layer2.png", started.getStringExtra("extra_file_layer2"));
        // The start is delivered to the service by hand; with a surface showing, no picker
        // activity follows.
        controller.get().onStartCommand(started, 0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void beforeASurfaceTheLayersWaitAndThePickerOpens() throws Exception {
        // The null layers are passed to saveLayers as given; the engine below reads them back as
        // "".
        LiveWallpaperService.saveLayers(app, "/old/1.png", null, null);
        WallpaperService.Engine engine = startEngine(false);
        // Saved layers reach a new engine; a missing one is read back as "".
        assertArrayEquals(new String[]{"/old/1.png", "", ""}, renderer(engine).getLayers());

        LiveWallpaperHelper.setLayers(app, "/new/1.png", "/new/2.png", "/new/3.png");
        shadowOf(Looper.getMainLooper()).idle();

        // Without a surface the engine keeps the old layers, and no toast appears.
        assertArrayEquals(new String[]{"/old/1.png", "", ""}, renderer(engine).getLayers());
        assertNull(ShadowToast.getLatestToast());
        // The start command without a surface opens the picker, naming this service as the
        // wallpaper to choose.
        controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void orientationReachesTheRendererAsTilt() throws Exception {
        WallpaperService.Engine engine = startEngine(true);
        // Becoming visible registers the sensor listeners that tiltDevice reports through.
        engine.onVisibilityChanged(true);

        // Portrait: the roll becomes x, negated, and the pitch y.
        tiltDevice();
        // The roll reads as -30°, so negated it gives +TILT on x, and the level pitch gives 0 on
        // y.
        assertArrayEquals(new float[]{TILT, 0f}, renderer(engine).getTilt(), 1e-4f);

        // In landscape the same reading lands on y as -TILT, and x is 0.
        RuntimeEnvironment.setQualifiers("+land");
        tiltDevice();
        assertArrayEquals(new float[]{0f, -TILT}, renderer(engine).getTilt(), 1e-4f);
    }

    @Test
    public void hiddenStopsTheSensorAndPausesTheRendererShownStartsThem() throws Exception {
        WallpaperService.Engine engine = startEngine(true);

        engine.onVisibilityChanged(true);
        // The sensor listeners and the renderer's pause follow visibility together, and both can
        // toggle any number of times.
        assertFalse(sensors.getListeners().isEmpty());
        assertFalse(renderer(engine).isPaused());

        engine.onVisibilityChanged(false);
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(renderer(engine).isPaused());

        engine.onVisibilityChanged(true);
        assertFalse(sensors.getListeners().isEmpty());
        assertFalse(renderer(engine).isPaused());
    }

    @Test
    public void preferencesReachTheRenderer() throws Exception {
        // Defaults before any stored value: range 15, delay 11, scroll on.
        WallpaperService.Engine engine = startEngine(true);
        ParallaxRenderer renderer = renderer(engine);
        assertEquals(15, renderer.getRange());
        assertEquals(11, renderer.getDelay());
        assertTrue(renderer.isScrollEnabled());

        // The same renderer picks up the commit without being recreated.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("range", 25).putInt("delay", 5).putBoolean("scroll", false).commit();

        assertEquals(25, renderer.getRange());
        // The stored delay is not copied as is: 5 stored reads back as 16, while a range of 25 is
        // taken unchanged.
        assertEquals(16, renderer.getDelay());
        assertFalse(renderer.isScrollEnabled());

        // a new engine starts from the saved values
        renderer = renderer(startEngine(true));
        // The saved values reach a fresh engine too.
        assertEquals(25, renderer.getRange());
        assertEquals(16, renderer.getDelay());
    }

    @Test
    public void powerSaverStopsTheSensorWhileTheSystemSavesPower() throws Exception {
        WallpaperService.Engine engine = startEngine(true);
        // isVisible now answers true, so it agrees with the visibility event below.
        ShadowEngine.visible = true;
        engine.onVisibilityChanged(true);
        tiltDevice();

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        // The power manager reports saving and the system broadcast is sent by hand; idling
        // delivers it.
        app.sendBroadcast(new Intent("android.os.action.POWER_SAVE_MODE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors.getListeners().isEmpty());
        // Stopping the sensor also resets the tilt to zero, even though the device was tilted.
        assertArrayEquals(new float[]{0f, 0f}, renderer(engine).getTilt(), 0f);

        // While saving, showing again resumes only the renderer.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        // While the system is saving power, a new visible event leaves the sensor off.
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(renderer(engine).isPaused());

        // Turning the preference off gives the sensor back.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("power_saver", false).commit();
        // The listeners are back right after the commit, even with the system still in power-save
        // mode.
        assertFalse(sensors.getListeners().isEmpty());
    }

    @Test
    public void offsetsAreIgnoredInPreview() throws Exception {
        WallpaperService.Engine engine = startEngine(true);

        ShadowEngine.preview = true;
        // xOffset 0.5, xOffsetStep 0.25 and a pixel offset of 540 are sent; in preview none of
        // them reach the renderer.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 540, 0);
        assertArrayEquals(new float[]{0f, 0f}, renderer(engine).getOffsets(), 0f);

        ShadowEngine.preview = false;
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 540, 0);
        // Outside preview the offsets and steps arrive as given; the pixel offsets are not
        // checked.
        assertArrayEquals(new float[]{0.5f, 0f}, renderer(engine).getOffsets(), 0f);
        assertArrayEquals(new float[]{0.25f, 0f}, renderer(engine).getOffsetSteps(), 0f);
    }
}
