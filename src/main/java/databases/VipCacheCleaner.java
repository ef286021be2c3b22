/*
 * Holds the singleton helper for the image_wallpapers table. getInstance creates it on the first
 * call, and again only when called with a different application context.
 */
package databases;

import android.content.Context;

/**
 * The image section's parallax wallpapers, which VipCollectionLoader fills.
 */
public class VipCacheCleaner extends SectionDatabase {

    private static VipCacheCleaner instance;

    private VipCacheCleaner(Context context) {
        super(context, "image_wallpapers");
    }

    /**
     * Synchronized, so two threads can't create two helpers for one file. It keeps
     * context.getApplicationContext() rather than the context passed in.
     */
    public static synchronized VipCacheCleaner getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || !instance.belongsTo(applicationContext)) {
            instance = new VipCacheCleaner(applicationContext);
        }
        return instance;
    }
}
