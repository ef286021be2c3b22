/*
 * Fills the three hooks of FeedLoader for the image section's 3D feed: which feed string resource
 * to fetch, which database to store into, and which application flag to raise once loading is
 * done.
 */
package caches;

import android.content.Context;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import databases.SectionDatabase;
import databases.WallpaperDatabase;
import me.syvotor.live.wallpaper.R;
import tasks.FeedLoader;

/**
 * Loads the image section's 3D feed into WallpaperDatabase.
 */
public class WallpaperCacheManager extends FeedLoader {

    private WallpaperCacheManager(Context context) {
        super(context);
    }

    /**
     * Each call builds a new loader; nothing is shared between calls.
     */
    public static WallpaperCacheManager with(Context context) {
        return new WallpaperCacheManager(context);
    }

    @Override
    protected int getFeedUrl() {
        // A string resource id, not the feed address itself.
        return R.string.feed_3d_url;
    }

    @Override
    protected SectionDatabase getDatabase() {
        return WallpaperDatabase.getInstance(context);
    }

    @Override
    protected void setLoaded() {
        // Read back through WallpaperBoardApplication.is3dCollectionLoaded for as long as the
        // process lives.
        WallpaperBoardApplication.set3dCollectionLoaded(true);
    }
}
