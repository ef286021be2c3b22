/*
 * Holds the singleton helper for the wallpapers_3d table. getInstance creates it on the first
 * call, and again only when called with a different application context.
 */
package databases;

import android.content.Context;

/**
 * The image section's 3D wallpapers, which WallpaperCacheManager fills.
 */
public class WallpaperDatabase extends SectionDatabase {

    private static WallpaperDatabase instance;

    private WallpaperDatabase(Context context) {
        super(context, "wallpapers_3d");
    }

    /**
     * Synchronized, so two threads can't create two helpers for one file. It keeps
     * context.getApplicationContext() rather than the context passed in.
     */
    public static synchronized WallpaperDatabase getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || !instance.belongsTo(applicationContext)) {
            instance = new WallpaperDatabase(applicationContext);
        }
        return instance;
    }
}
