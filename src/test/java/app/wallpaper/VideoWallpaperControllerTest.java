/*
 * Drives VideoWallpaperController and checks what it leaves behind: saved preferences, the started
 * VideoWallpaperService intent, and the delayed "me.syvotor.video.request" broadcast. The main
 * looper is advanced by hand to time the broadcast. minDelayMillis is static, so each test lowers
 * or raises it and it is put back to 300 after each test. The cases are a fresh start, a service
 * already running with and without being the current wallpaper, and restarts after a volume or
 * scaling change.
 */
package app.wallpaper;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.syvotor.videowallpaper.service.VideoWallpaperService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreDelay() {
        // Static state outlives a test, so restoring 300 keeps one test's delay from leaking into
        // the next.
        VideoWallpaperController.minDelayMillis = 300;
    }

    private void idle(long millis) {
        // Runs only the tasks due within the given time on the paused main looper, which steps the
        // delayed request to its exact moment.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<Intent> requests() {
        // Keeps only the request broadcasts from everything the application has sent, in the order
        // they were sent.
        List<Intent> requests = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("me.syvotor.video.request".equals(intent.getAction())) {
                requests.add(intent);
            }
        }
        return requests;
    }

    @Test
    public void startWallpaperSavesStartsTheServiceAndRequestsAfterTheDelay() {
        // Set below 300, yet the request still waits 300 ms. The next test sets 500 and waits the
        // full 500.
        VideoWallpaperController.minDelayMillis = 100;
        // Path, audio on, scaling mode "2" and reward time 5; each one is checked below in the
        // prefs or the extras.
        VideoWallpaperController.startWallpaper(app, "/sdcard/a.mp4", true, "2", 5);

        SharedPreferences prefs = app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE);
        assertEquals("/sdcard/a.mp4", prefs.getString("path", null));
        assertTrue(prefs.getBoolean("pref_turn_on_audio", false));
        assertEquals("2", prefs.getString("pref_scaling_mode", null));

        // getNextStartedService takes the earliest started-service intent off the queue, so each
        // call uses up one.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoWallpaperService.class.getName(), service.getComponent().getClassName());
        assertEquals("/sdcard/a.mp4", service.getStringExtra("extra_file"));
        assertTrue(service.getBooleanExtra("extra_volume", false));
        assertEquals("2", service.getStringExtra("extra_scaling_mode"));
        assertEquals(5, service.getIntExtra("extra_reward_time", 0));

        // never sooner than 300 ms
        idle(299);
        assertTrue(requests().isEmpty());
        // The request goes out exactly at the delay, 1 ms after the last empty check.
        idle(1);
        Intent request = requests().get(0);
        assertEquals("/sdcard/a.mp4", request.getStringExtra("extra_file"));
        assertTrue(request.getBooleanExtra("extra_volume", false));
        assertEquals("2", request.getStringExtra("extra_scaling_mode"));
        assertEquals(5, request.getIntExtra("extra_reward_time", 0));
        // A first start asks for no toast.
        assertFalse(request.getBooleanExtra("extra_toast", true));
    }

    @Test
    public void aRunningWallpaperInUseIsOnlyRequestedWithAToast() throws Exception {
        VideoWallpaperController.minDelayMillis = 500;
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoWallpaperService.class);
        // Makes ActivityManager report the wallpaper service as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // running but another wallpaper in use: started again
        VideoWallpaperController.startWallpaper(app, "/sdcard/a.mp4", false, "1", 0);
        // Running alone does not skip the start, because the service is not yet the current
        // wallpaper.
        assertEquals("/sdcard/a.mp4", shadowOf(app).getNextStartedService().getStringExtra("extra_file"));
        // Lets the first request go out at 500 ms, so the counts below see exactly one earlier
        // broadcast.
        idle(500);

        // The shadow WallpaperManager needs this permission before setWallpaperComponent can make
        // the service the current live wallpaper.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(running.service);
        VideoWallpaperController.startWallpaper(app, "/sdcard/b.mp4", false, "1", 0);
        // Running and in use: no service start, only a request broadcast.
        assertNull(shadowOf(app).getNextStartedService());
        idle(499);
        // At 499 ms only the earlier request exists; the new one arrives at 500.
        assertEquals(1, requests().size());
        idle(1);
        assertEquals("/sdcard/b.mp4", requests().get(1).getStringExtra("extra_file"));
        // This request asks for a toast, unlike a first start.
        assertTrue(requests().get(1).getBooleanExtra("extra_toast", false));
    }

    @Test
    public void volumeAndScalingChangesRestartTheSavedVideo() {
        // With no saved preferences, neither a volume change nor a scaling change starts anything.
        VideoWallpaperController.startWithVolume(app, true);
        VideoWallpaperController.startWithScaling(app, "2");
        assertNull(shadowOf(app).getNextStartedService());

        // Saves a.mp4 with audio off and scaling "2", the state that a restart reads back.
        VideoWallpaperService.savePreferences(app, "/sdcard/a.mp4", false, "2");
        // Restarts with the saved path and scaling but the new volume.
        VideoWallpaperController.startWithVolume(app, true);
        Intent service = shadowOf(app).getNextStartedService();
        assertTrue(service.getBooleanExtra("extra_volume", false));
        assertEquals("2", service.getStringExtra("extra_scaling_mode"));

        // The scaling restart still carries volume true, so startWithVolume saved the new volume
        // before this call.
        VideoWallpaperController.startWithScaling(app, "1");
        service = shadowOf(app).getNextStartedService();
        assertEquals("/sdcard/a.mp4", service.getStringExtra("extra_file"));
        assertTrue(service.getBooleanExtra("extra_volume", false));
        assertEquals("1", service.getStringExtra("extra_scaling_mode"));
    }
}
