/*
 * Supplies FeedLoader with the VIP feed's address, WallpaperDatabase3 as the table to fill, and
 * the application's cache-loaded flag.
 */
package tasks;

import android.content.Context;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import databases.SectionDatabase;
import databases.WallpaperDatabase3;
import me.syvotor.live.wallpaper.R;

/**
 * Loads the VIP section's feed into WallpaperDatabase3.
 */
public class WallpaperCacheManager3 extends FeedLoader {

    private WallpaperCacheManager3(Context context) {
        super(context);
    }

    public static WallpaperCacheManager3 with(Context context) {
        return new WallpaperCacheManager3(context);
    }

    @Override
    protected int getFeedUrl() {
        return R.string.feed_vip_url;
    }

    @Override
    protected SectionDatabase getDatabase() {
        return WallpaperDatabase3.getInstance(context);
    }

    @Override
    protected void setLoaded() {
        // Sets the application's general cache-loaded flag, not one named for VIP, once this feed
        // has loaded.
        WallpaperBoardApplication.setCacheLoaded(true);
    }
}
