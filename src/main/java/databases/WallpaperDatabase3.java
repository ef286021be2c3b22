/*
 * Holds the singleton helper for the vip_wallpapers table. getInstance creates it on the first
 * call, and again only when called with a different application context.
 */
package databases;

import android.content.Context;

/**
 * The VIP section's wallpapers, which WallpaperCacheManager3 fills.
 */
public class WallpaperDatabase3 extends SectionDatabase {

    private static WallpaperDatabase3 instance;

    private WallpaperDatabase3(Context context) {
        super(context, "vip_wallpapers");
    }

    /**
     * Synchronized, so two threads can't create two helpers for one file. It keeps
     * context.getApplicationContext() rather than the context passed in.
     */
    public static synchronized WallpaperDatabase3 getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || !instance.belongsTo(applicationContext)) {
            instance = new WallpaperDatabase3(applicationContext);
        }
        return instance;
    }
}
