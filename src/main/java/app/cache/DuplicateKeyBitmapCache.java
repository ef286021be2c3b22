/*
 * Wraps another BitmapCache so that storing a bitmap first evicts a cached key the comparator
 * treats as equal to the new one. get, remove and keys pass straight through to the wrapped cache.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

import app.memory.BitmapCache;

public class DuplicateKeyBitmapCache implements BitmapCache {

    private final BitmapCache cache;
    private final Comparator<String> comparator;

    public DuplicateKeyBitmapCache(final BitmapCache cache,
            final Comparator<String> comparator) {
        this.cache = cache;
        this.comparator = comparator;
    }
    @Override
    public Bitmap get(final String key) {
        return cache.get(key);
    }
    @Override
    public Bitmap remove(final String key) {
        return cache.remove(key);
    }
    @Override
    public Collection<String> keys() {
        return cache.keys();
    }
    @Override
    public boolean put(final String key, final Bitmap bitmap) {
        // Drop an existing entry whose key the comparator treats as equal
        synchronized (cache) {
            // Only the first matching key is removed, since the loop breaks on its first match.
            // The removal waits until the loop ends, so the key collection is not changed while it
            // is being walked.
            String dupDeleteKey = null;
            for (final String cachedKey : cache.keys()) {
                if (comparator.compare(key, cachedKey) == 0) {
                    dupDeleteKey = cachedKey;
                    break;
                }
            }
            if (dupDeleteKey != null) {
                cache.remove(dupDeleteKey);
            }
        }
        return cache.put(key, bitmap);
    }

}
