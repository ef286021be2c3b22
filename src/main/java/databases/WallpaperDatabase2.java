/*
 * Holds the singleton helper for the video_wallpapers table. getInstance creates it on the first
 * call, and again only when called with a different application context.
 */
package databases;

import android.content.Context;

/**
 * The video section's wallpapers, which CollectionLoader fills.
 */
public class WallpaperDatabase2 extends SectionDatabase {

    private static WallpaperDatabase2 instance;

    private WallpaperDatabase2(Context context) {
        super(context, "video_wallpapers");
    }

    /**
     * Synchronized, so two threads can't create two helpers for one file. It keeps
     * context.getApplicationContext() rather than the context passed in.
     */
    public static synchronized WallpaperDatabase2 getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || !instance.belongsTo(applicationContext)) {
            instance = new WallpaperDatabase2(applicationContext);
        }
        return instance;
    }
}
