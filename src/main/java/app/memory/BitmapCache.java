package app.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmaps kept in memory by key.
 */
public interface BitmapCache {

    Bitmap get(String key);

    /**
     * @return the bitmap that was kept under the key, or null
     */
    Bitmap remove(String key);

    Collection<String> keys();

    /**
     * @return true if the bitmap is now kept under the key
     */
    boolean put(String key, Bitmap bitmap);
}
