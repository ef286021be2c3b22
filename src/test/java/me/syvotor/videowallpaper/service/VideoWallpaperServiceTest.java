/*
 * Robolectric tests of VideoWallpaperService's engine. It plays the saved video once a surface
 * exists and switches video on a "me.syvotor.video.request" broadcast, answering with a response
 * code. It pauses and resumes on visibility changes and double taps, and its start command opens
 * the live wallpaper chooser when no engine has a surface. ScalingShadow records the scaling mode
 * that ShadowMediaPlayer drops, and the create listener collects every MediaPlayer so that
 * player() returns the newest.
 */
package me.syvotor.videowallpaper.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.wallpaper.VideoWallpaperController;
import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.ProVersionActivity;
import me.syvotor.videowallpaper.receive.VideoWallpaperReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoWallpaperServiceTest.ScalingShadow.class)
public class VideoWallpaperServiceTest {

    /** ShadowMediaPlayer keeps no scaling mode: this one does. */
    @Implements(MediaPlayer.class)
    public static class ScalingShadow extends ShadowMediaPlayer {
        /**
         * Holds the last mode passed to setVideoScalingMode; it is 0 if none was set.
         */
        int scalingMode;

        @Implementation
        protected void setVideoScalingMode(int mode) {
            scalingMode = mode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * One holder is shared by every engine in a test and passed to both onCreate and
     * onSurfaceCreated.
     */
    private final SurfaceHolder holder = new SurfaceView(app).getHolder();

    @Before
    public void setUp() {
        // Every MediaPlayer created during the test is appended, so the list shows whether a
        // player was replaced or never made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The MediaInfo gives a 5000 ms duration and no preparation delay, so preparing these
        // paths completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // setDataSource on this path throws the IOException, which exercises the engine's
        // failed-player answer.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp4"), new IOException("unreadable"));
    }

    private WallpaperService.Engine engine(boolean surface) {
        // The engine comes from a created service. It gets onCreate first, then onSurfaceCreated
        // only when asked, and the idle lets its posted work run.
        WallpaperService.Engine engine = Robolectric.buildService(VideoWallpaperService.class).create().get().onCreateEngine();
        engine.onCreate(holder);
        if (surface) {
            engine.onSurfaceCreated(holder);
        }
        idle();
        return engine;
    }

    private void idle() {
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private MediaPlayer player() {
        // Returns the most recently created player; it throws IndexOutOfBoundsException if none
        // was created.
        return players.get(players.size() - 1);
    }

    private List<Integer> responses() {
        List<Integer> responses = new ArrayList<>();
        // Every broadcast the application sent is scanned, and only response actions are kept, in
        // the order they were sent; a missing code reads as 0.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("me.syvotor.video.response".equals(intent.getAction())) {
                responses.add(intent.getIntExtra("extra_response", 0));
            }
        }
        return responses;
    }

    private void request(String path, int rewardTime) {
        // The scaling mode is always "1" here; the reward time is the variable part.
        app.sendBroadcast(new Intent("me.syvotor.video.request").putExtra("extra_file", path)
                .putExtra("extra_scaling_mode", "1").putExtra("extra_reward_time", rewardTime));
        idle();
    }

    private void doubleTap(WallpaperService.Engine engine) {
        // Two taps 100 ms apart at the same point, each with its down and up 50 ms apart, fall
        // within the platform's double-tap timeout.
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    @Test
    public void surfacePlaysSavedVideoAndARequestSwitchesItWithAnAnswer() throws Exception {
        // Saves path a.mp4 with audio on and scaling mode "2", which the asserts below expect as
        // full volume and SCALE_TO_FIT_WITH_CROPPING.
        VideoWallpaperService.savePreferences(app, "/sdcard/a.mp4", true, "2");
        engine(true);
        MediaPlayer first = player();
        ScalingShadow shadow = Shadow.extract(first);
        assertEquals(DataSource.toDataSource("/sdcard/a.mp4"), shadow.getDataSource());
        assertEquals(STARTED, shadow.getState());
        assertTrue(first.isLooping());
        assertEquals(1.0f, shadow.getLeftVolume(), 0f);
        assertEquals(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING, shadow.scalingMode);
        // Playing the saved video on surface creation sends no response broadcast.
        assertEquals(Collections.emptyList(), responses());

        // the wallpaper is set and its service runs: the controller's request reaches the engine,
        // whose answer the manifest's VideoWallpaperReceiver dispatches
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoWallpaperService.class);
        // The activity manager is made to report the service as running, together with the
        // wallpaper component set below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // setWallpaperComponent requires this permission, so it is granted first.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(running.service);
        List<String> answers = new ArrayList<>();
        VideoWallpaperReceiver.ResponseListener listener = (file, response) -> answers.add(file + " " + response);
        VideoWallpaperReceiver.addResponseListener(listener);
        try {
            // Audio off and scaling "1" are expected below as volume 0 and SCALE_TO_FIT.
            VideoWallpaperController.startWallpaper(app, "/sdcard/b.mp4", false, "1", 0);
            idle();
        } finally {
            VideoWallpaperReceiver.removeResponseListener(listener);
        }
        // A successful switch is answered with code 100 for the requested file.
        assertEquals(Collections.singletonList("/sdcard/b.mp4 100"), answers);
        ScalingShadow second = Shadow.extract(player());
        // The first player is released when it is replaced, so its shadow ends in the END state.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(first)).getState());
        assertEquals(DataSource.toDataSource("/sdcard/b.mp4"), second.getDataSource());
        assertEquals(STARTED, second.getState());
        assertEquals(0.0f, second.getLeftVolume(), 0f);
        assertEquals(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT, second.scalingMode);
    }

    @Test
    public void answersEmptyPathFailedPlayerAndNoSurface() {
        WallpaperService.Engine engine = engine(false);
        // only this app's broadcasts reach the request receiver
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(receiver -> receiver.intentFilter
                .hasAction("me.syvotor.video.request") && (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // With no surface yet, the request creates no player.
        request("/sdcard/a.mp4", 0);
        assertTrue(players.isEmpty());
        engine.onSurfaceCreated(holder);
        request("", 0);
        request("/sdcard/bad.mp4", 0);
        // The three requests are answered in order: 103 for no surface, 101 for the empty path and
        // 102 for the unreadable file.
        assertEquals(Arrays.asList(103, 101, 102), responses());
    }

    @Test
    public void visibilityAndDoubleTapPauseAndResume() {
        VideoWallpaperService.savePreferences(app, "/sdcard/a.mp4", false, "1");
        WallpaperService.Engine engine = engine(true);
        engine.onVisibilityChanged(true);
        idle();
        // The player after becoming visible is kept, so the last assert can show that resuming
        // reused it.
        MediaPlayer shown = player();
        ShadowMediaPlayer shadow = Shadow.extract(shown);
        engine.onVisibilityChanged(false);
        assertEquals(PAUSED, shadow.getState());
        engine.onVisibilityChanged(true);
        assertEquals(STARTED, shadow.getState());

        doubleTap(engine);
        // Without the pro flag or a reward time, a double tap leaves playback running.
        assertEquals(STARTED, shadow.getState());
        ProVersionActivity.setProVersion(app, true);
        doubleTap(engine);
        assertEquals(PAUSED, shadow.getState());
        // paused by the user: showing again does not resume
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(PAUSED, shadow.getState());
        doubleTap(engine);
        assertEquals(STARTED, shadow.getState());
        assertEquals(shown, player());

        // With the double-tap preference off, taps are ignored even for the pro version.
        app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).edit().putBoolean("pref_double_tap_start_stop_video", false).commit();
        doubleTap(engine);
        assertEquals(STARTED, shadow.getState());
    }

    @Test
    public void doubleTapPausesWithARewardTime() {
        WallpaperService.Engine engine = engine(true);
        // No pro flag is set in this test; the reward time of 1 in the request is what lets the
        // double tap pause.
        request("/sdcard/a.mp4", 1);
        doubleTap(engine);
        assertEquals(PAUSED, ((ShadowMediaPlayer) Shadow.extract(player())).getState());
    }

    @Test
    public void startCommandWithoutEngineOpensTheChooser() {
        Intent start = new Intent(app, VideoWallpaperService.class).putExtra("extra_file", "/sdcard/a.mp4");
        // No engine exists for this service, so the start command opens the live wallpaper chooser
        // for its component.
        Robolectric.buildService(VideoWallpaperService.class, start).create().startCommand(0, 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // with an engine that has a surface, nothing opens
        ServiceController<VideoWallpaperService> running = Robolectric.buildService(VideoWallpaperService.class, start).create();
        // An engine with a surface is created before the start command, and then no activity is
        // started.
        running.get().onCreateEngine().onSurfaceCreated(holder);
        running.startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());

        // no chooser on the device
        shadowOf(app).checkActivities(true);
        Robolectric.buildService(VideoWallpaperService.class, start).create().startCommand(0, 3);
        assertEquals(app.getString(R.string.phone_not_support_live_wallpaper), ShadowToast.getTextOfLatestToast());
    }
}
