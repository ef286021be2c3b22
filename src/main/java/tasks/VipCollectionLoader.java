/*
 * Supplies FeedLoader with the image feed's address, VipCacheCleaner as the table to fill, and the
 * application's vip-collection flag to set once loaded.
 */
package tasks;

import android.content.Context;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import databases.SectionDatabase;
import databases.VipCacheCleaner;
import me.syvotor.live.wallpaper.R;

/**
 * Loads the image section's parallax feed into VipCacheCleaner.
 */
public class VipCollectionLoader extends FeedLoader {

    private VipCollectionLoader(Context context) {
        super(context);
    }

    public static VipCollectionLoader with(Context context) {
        return new VipCollectionLoader(context);
    }

    @Override
    protected int getFeedUrl() {
        return R.string.feed_image_url;
    }

    @Override
    protected SectionDatabase getDatabase() {
        // getInstance receives the application context, since FeedLoader keeps only that.
        return VipCacheCleaner.getInstance(context);
    }

    @Override
    protected void setLoaded() {
        // Called by FeedLoader on the main thread, and only after the table was replaced.
        WallpaperBoardApplication.setVipCollectionLoaded(true);
    }
}
