/*
 * Starts or refreshes the video wallpaper. The two start helpers read the saved path, plus
 * whichever setting they are not given, from the "VideoWallpaper" preferences, and go on only for
 * a non-empty path. startWallpaper saves all settings and starts VideoWallpaperService unless it
 * is both running and the active wallpaper. After a delay it broadcasts the same settings on the
 * "me.syvotor.video.request" action.
 */
package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import me.syvotor.videowallpaper.receive.VideoWallpaperReceiver;
import me.syvotor.videowallpaper.service.VideoWallpaperService;

public class VideoWallpaperController {
    /**
     * Delay before the settings broadcast. Values under 300 are raised to 300, so 100 gives 300
     * and 500 stays 500.
     */
    public static long minDelayMillis = 300;

    private static VideoWallpaperReceiver receiver = new VideoWallpaperReceiver();

    public static void startWithScaling(Context context, String scalingMode) {
        SharedPreferences sharedPref = context.getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS);
        String path = sharedPref.getString("path", null);
        boolean isWithVolume = sharedPref.getBoolean("pref_turn_on_audio", false);
        if (path != null && !path.isEmpty()) {
            startWallpaper(context, path, isWithVolume, scalingMode, 0);
        }
    }

    public static void startWithVolume(Context context, boolean isWithVolume) {
        SharedPreferences sharedPref = context.getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS);
        String path = sharedPref.getString("path", null);
        // The scaling mode falls back to "1" when never saved, just as audio in startWithScaling
        // falls back to false.
        String scalingMode = sharedPref.getString("pref_scaling_mode", "1");
        if (path != null && !path.isEmpty()) {
            startWallpaper(context, path, isWithVolume, scalingMode, 0);
        }
    }

    public static void startWallpaper(Context context, String path, boolean volume, String scalingMode, int rewardTime) {
        VideoWallpaperService.savePreferences(context, path, volume, scalingMode);

        boolean isInUse = ServiceUtils.isVideoWallpaperInUse(context);
        boolean isRunning = ServiceUtils.isServiceRunning(context, VideoWallpaperService.class.getName());
        // The service is started when either check fails, for example when it is running but is
        // not the current wallpaper. A start failure is only printed, and the broadcast below is
        // still scheduled.
        boolean alreadyActive = isRunning && isInUse;
        if (!alreadyActive) {
            try {
                Intent intent = new Intent(context, VideoWallpaperService.class);
                intent.putExtra("extra_file", path);
                intent.putExtra("extra_volume", volume);
                intent.putExtra("extra_scaling_mode", scalingMode);
                intent.putExtra("extra_reward_time", rewardTime);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("me.syvotor.video.request");
                intent.putExtra("extra_file", path);
                intent.putExtra("extra_volume", volume);
                intent.putExtra("extra_scaling_mode", scalingMode);
                intent.putExtra("extra_reward_time", rewardTime);
                // extra_toast carries whether the service was already running as the active
                // wallpaper when this call began.
                intent.putExtra("extra_toast", alreadyActive);
                context.sendBroadcast(intent);
            }
        }, minDelayMillis < 300 ? 300 : minDelayMillis);
    }

}
