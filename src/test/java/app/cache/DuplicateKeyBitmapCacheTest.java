/*
 * Checks that DuplicateKeyBitmapCache, wrapped around a BitmapCache backed by a HashMap, replaces
 * an entry when a new key compares equal to it. The comparator matches keys only on the text
 * before the first underscore, so two sizes of one image collide and a different image stays.
 */
package app.cache;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Arrays;

import app.memory.BitmapCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DuplicateKeyBitmapCacheTest {

    @Test
    public void putReplacesTheEntryWhoseKeyTheComparatorRatesEqual() {
        final Map<String, Bitmap> map = new HashMap<>();
        // Each call goes straight to the map, so the assertions see exactly what the wrapper
        // passed down.
        BitmapCache inner = new BitmapCache() {
            public Bitmap get(String key) { return map.get(key); }
            public Bitmap remove(String key) { return map.remove(key); }
            public Collection<String> keys() { return map.keySet(); }
            public boolean put(String key, Bitmap bitmap) { map.put(key, bitmap); return true; }
        };
        // Keys of one url at different sizes count as one
        DuplicateKeyBitmapCache cache = new DuplicateKeyBitmapCache(inner,
                (a, b) -> a.substring(0, a.indexOf('_')).compareTo(b.substring(0, b.indexOf('_'))));
        Bitmap small = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap other = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        cache.put("sea.jpg_100x100", small);
        cache.put("hill.jpg_100x100", other);
        // Equal to the first key under the comparator, so the small bitmap's entry is replaced
        // instead of added beside it.
        cache.put("sea.jpg_200x200", large);

        // Compared as sets because the inner HashMap keeps no fixed key order.
        assertEquals(new HashSet<>(Arrays.asList("sea.jpg_200x200", "hill.jpg_100x100")), new HashSet<>(cache.keys()));
        assertSame(large, cache.get("sea.jpg_200x200"));
        assertSame(other, cache.remove("hill.jpg_100x100"));
        // After hill is removed, only the large sea entry remains.
        assertEquals(1, cache.keys().size());
    }
}
