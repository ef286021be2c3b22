/*
 * Runs a three-layer parallax wallpaper on OpenGL ES 2, feeding device tilt and launcher scroll
 * offsets into a ParallaxRenderer. Layer file paths are kept in the "ParallaxWallpaper"
 * preferences through saveLayers and loadLayers. They can also arrive as intent extras, either
 * through onStartCommand or through a broadcast to the running engine. When no engine has a
 * surface yet, onStartCommand opens a system wallpaper picker so the user can select this
 * wallpaper. Each engine applies the range, delay, scroll and power-saver settings from the
 * default preferences when it is created and on every change, and it stops the tilt sensor while
 * battery saver is on if the power-saver setting is enabled.
 */
package com.welvetia.live.wallpaper.parallax;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

import me.syvotor.live.wallpaper.R;
import sensor.SensorMonitor;

public class LiveWallpaperService extends GLWallpaperService {

    /**
     * Holds the most recently created engine. onStartCommand reads it to tell whether a surface
     * exists yet.
     */
    private WallpaperEngine engine;

    /**
     * Shared by every engine of this service. loadLayers, onStartCommand and the layer broadcast
     * write these fields, and engine creation reads them.
     */
    private String layer1Path, layer2Path, layer3Path;

    private void loadLayers() {
        // Uses the same preferences file and keys as saveLayers, with empty strings when nothing
        // has been saved.
        SharedPreferences prefs = getSharedPreferences(
                "ParallaxWallpaper", Context.MODE_MULTI_PROCESS);
        layer1Path = prefs.getString("layer1", "");
        layer2Path = prefs.getString("layer2", "");
        layer3Path = prefs.getString("layer3", "");
    }

    public static void saveLayers(Context context, String layer1, String layer2, String layer3) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "ParallaxWallpaper", Context.MODE_MULTI_PROCESS).edit();
        // A null layer is stored as an empty string, which loadLayers reads back the same way as a
        // missing key.
        if (layer1 != null)
            editor.putString("layer1", layer1);
        else
            editor.putString("layer1", "");
        if (layer2 != null)
            editor.putString("layer2", layer2);
        else
            editor.putString("layer2", "");
        if (layer3 != null)
            editor.putString("layer3", layer3);
        else
            editor.putString("layer3", "");
        // apply returns before the write reaches disk.
        editor.apply();
    }

    private void openLiveWallpaperPicker() {

        //Generic intent
        try {
            // The first choice names this service so the system opens its preview directly.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LiveWallpaperService.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // Fallback when the direct preview cannot be opened: the generic live wallpaper
                // list, where the user has to find this wallpaper.
                final Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e1) {
                try {
                    // Last fallback is a custom action string. If nothing handles it either, a
                    // toast says live wallpapers are not supported.
                    Intent intent = new Intent();
                    intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(this, R.string.phone_not_support_live_wallpaper,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    Toast.makeText(this, R.string.phone_not_support_live_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        engine = new WallpaperEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        engine = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs when no engine exists or its surface has not been created yet. When an engine's
        // onCreate later calls loadLayers, the stored preferences replace the extras copied here.
        if (engine == null || engine.surfaceReady == false) {
            if (intent != null) {
                layer1Path = intent.getStringExtra("extra_file_layer1");
                layer2Path = intent.getStringExtra("extra_file_layer2");
                layer3Path = intent.getStringExtra("extra_file_layer3");
            }
            openLiveWallpaperPicker();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class WallpaperEngine extends GLWallpaperService.GLEngine implements
            ParallaxRenderer.RenderCallback,
            SharedPreferences.OnSharedPreferenceChangeListener,
            SensorMonitor.SensorListener {

        public ParallaxRenderer renderer;
        private SensorMonitor sensor;
        private SharedPreferences prefs;
        /**
         * Mirrors the user's power-saver setting. It starts false, so updatePowerSaver's early
         * return makes an initial false do nothing.
         */
        private boolean powerSaverEnabled = false;
        /**
         * Whether battery saver mode is on, as last read from PowerManager in updatePowerSaver or
         * its receiver. It stays false below Lollipop.
         */
        private boolean powerSaveActive = false;
        private BroadcastReceiver powerSaveReceiver;
        /**
         * Set in onSurfaceCreated and cleared in onDestroy. The layer receiver and onStartCommand
         * use it to tell whether rendering can take new layers.
         */
        public boolean surfaceReady = false;
        private BroadcastReceiver layerReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)
                    return;
                layer1Path = intent.getStringExtra("extra_file_layer1");
                layer2Path = intent.getStringExtra("extra_file_layer2");
                layer3Path = intent.getStringExtra("extra_file_layer3");
                // A broadcast with no first layer, or one that arrives before the surface exists,
                // is dropped without a toast. The second and third paths can still be null when
                // they are passed on.
                if (layer1Path == null || layer1Path.isEmpty()
                        || !surfaceReady)
                    return;
                renderer.setLayers(layer1Path, layer2Path, layer3Path);
                Toast.makeText(getBaseContext(), R.string.set_success, Toast.LENGTH_LONG)
                        .show();
            }
        };

        @Override
        public void requestRender() {
            super.requestRender();
        }

        /**
         * Orientation of the device has changed.
         */
        @Override
        public void onOrientationChanged(float[] values) {
            // Picks the axis mapping from the current screen orientation. For example, values {0,
            // 0.1, 0.3} give tilt (0.1, 0.3) in landscape and (-0.3, 0.1) in portrait.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                renderer.setTilt(values[1], values[2]);
            } else {
                renderer.setTilt(-values[2], values[1]);
            }
        }

        void updatePowerSaver(boolean enabled) {

            // Only a change of setting does anything, so repeated preference events and the
            // initial false from onCreate are ignored. This also keeps the receiver registered at
            // most once.
            if (powerSaverEnabled == enabled)
                return;
            powerSaverEnabled = enabled;

            /* Power management */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop there is no battery saver query or broadcast, so only the flag
                // changes and the sensor keeps following visibility.
                final PowerManager powerManager = (PowerManager)
                        getSystemService(Context.POWER_SERVICE);
                if (powerSaverEnabled) {

                    powerSaveReceiver = new BroadcastReceiver() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Re-reads the mode on each broadcast and resets the tilt to zero when
                            // it stops the sensor. While the wallpaper is hidden nothing changes
                            // here, and onVisibilityChanged applies the new state when it shows.
                            powerSaveActive = powerManager.isPowerSaveMode();
                            if (powerSaveActive && isVisible()) {
                                sensor.stop();
                                renderer.setTilt(0.0f, 0.0f);
                            } else if (!powerSaveActive && isVisible()) {
                                sensor.start();
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                    registerReceiver(powerSaveReceiver, filter);

                    // The broadcast only reports later changes, so the current mode is applied at
                    // once.
                    powerSaveActive = powerManager.isPowerSaveMode();
                    if (powerSaveActive && isVisible()) {
                        sensor.stop();
                        renderer.setTilt(0.0f, 0.0f);
                    }
                } else /* power saving discarded */ {
                    // Reaching this branch means an earlier call with true registered the
                    // receiver, since the setting starts false and repeated values return early.
                    unregisterReceiver(powerSaveReceiver);

                    // If saver mode is on, the sensor was stopped for it while the wallpaper was
                    // visible, so it is restarted now that the setting no longer applies.
                    powerSaveActive = powerManager.isPowerSaveMode();
                    if (powerSaveActive && isVisible()) {
                        sensor.start();
                    }
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            IntentFilter filter = new IntentFilter();
            // Private action for layer updates. RECEIVER_NOT_EXPORTED limits it to broadcasts from
            // this app.
            filter.addAction("com.xapp.parallax.request");
            ContextCompat.registerReceiver(LiveWallpaperService.this, layerReceiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);

            // Has to run before setLayers below, which passes the stored paths to the renderer.
            loadLayers();

            /* Setup texture rendering and parallax effects */
            setEGLContextClientVersion(2);
            // The client version and config chooser have to be set before setRenderer. This
            // chooser asks for 8-bit red, green and blue with no alpha, depth or stencil bits.
            setEGLConfigChooser(8, 8, 8, 0, 0, 0);

            renderer = new ParallaxRenderer(getApplicationContext(), this);
            renderer.setLayers(layer1Path, layer2Path, layer3Path);
            setRenderer(renderer);
            // Frames are drawn only on request, not continuously. setRenderMode is valid only
            // after setRenderer.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // The sensor has to exist before updatePowerSaver below, which can stop it.
            sensor = new SensorMonitor(getApplicationContext(), this, 60);

            prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Saved values, mapped as in onSharedPreferenceChanged; later changes arrive there.
            renderer.setRange(prefs.getInt("range", 15));
            renderer.setDelay(21 - prefs.getInt("delay", 10));
            renderer.setScrollEnabled(prefs.getBoolean("scroll", true));
            updatePowerSaver(prefs.getBoolean("power_saver", true));
        }

        @Override
        public void onDestroy() {
            sensor.stop();
            // The power save receiver is only registered while power saving is enabled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerSaverEnabled) {
                unregisterReceiver(powerSaveReceiver);
            }
            // Undoes each registration made in onCreate before the base engine is torn down.
            prefs.unregisterOnSharedPreferenceChangeListener(this);

            if (renderer != null) {
                renderer.release();
            }
            unregisterReceiver(layerReceiver);
            surfaceReady = false;

            super.onDestroy();
        }

        @Override
        public void onOffsetsChanged(
                float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {

            // In preview, the offsets are not passed to the renderer.
            if (isPreview())
                return;

            renderer.setOffsets(xOffset, yOffset);
            renderer.setOffsetSteps(xOffsetStep, yOffsetStep);
            Log.i("LiveWallpaperService", xOffset + ", " + yOffset + ", "
                    + xOffsetStep + ", " + yOffsetStep);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys not listed here are ignored. The defaults match those read in onCreate.
            switch (key) {
                case "range":
                    renderer.setRange(sharedPreferences.getInt(key, 15));
                    break;
                case "delay":
                    // A stored delay of 10 becomes 11 and a stored 20 becomes 1, so a higher
                    // setting gives the renderer a smaller value.
                    renderer.setDelay(21 - sharedPreferences.getInt(key, 10));
                    break;
                case "scroll":
                    renderer.setScrollEnabled(sharedPreferences.getBoolean(key, true));
                    break;
                case "power_saver":
                    updatePowerSaver(sharedPreferences.getBoolean(key, true));
                    break;
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceReady = true;
        }

        /**
         * With the setting enabled and battery saver on, the sensor stays stopped and only the
         * renderer follows visibility. Otherwise the sensor and renderer start and stop together.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            /* Start and stop renderer and orientation depending on the visibility */
            if (powerSaverEnabled && powerSaveActive) {
                if (visible) {
                    renderer.resume();
                } else {
                    renderer.pause();
                }
            } else {
                if (visible) {
                    sensor.start();
                    renderer.resume();
                } else {
                    sensor.stop();
                    renderer.pause();
                }
            }
        }
    }

}
