/*
 * Asks the platform two questions: whether a service with a given class name is running, and
 * whether this app's video live wallpaper is the active wallpaper.
 */
package app.wallpaper;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import java.util.List;

import me.syvotor.videowallpaper.service.VideoWallpaperService;

public class ServiceUtils {

    /**
     * Whether a service of the given class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list rather than a capped count; a null list counts
        // as not running.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // The match is exact on the full class name, so className must be fully qualified.
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether this app's VideoWallpaperService is the live wallpaper in use.
     */
    public static boolean isVideoWallpaperInUse(Context context) {
        // getWallpaperInfo is null when a static image rather than a live wallpaper is set, and
        // that gives false.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // Both the package and the service class must match, so another app's live wallpaper, or
        // another service of this app, gives false.
        return info != null
                && context.getPackageName().equals(info.getPackageName())
                && VideoWallpaperService.class.getName().equals(info.getServiceName());
    }

}
