/*
 * Supplies FeedLoader with the video feed's address, the database it fills and the application
 * flag it sets. Create it with with(context), optionally add a callback, then start.
 */
package tasks;

import android.content.Context;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import databases.SectionDatabase;
import databases.WallpaperDatabase2;
import me.syvotor.live.wallpaper.R;

/**
 * Loads the video section's feed into WallpaperDatabase2.
 */
public class CollectionLoader extends FeedLoader {

    private CollectionLoader(Context context) {
        super(context);
    }

    public static CollectionLoader with(Context context) {
        return new CollectionLoader(context);
    }

    @Override
    protected int getFeedUrl() {
        return R.string.feed_video_url;
    }

    @Override
    protected SectionDatabase getDatabase() {
        return WallpaperDatabase2.getInstance(context);
    }

    @Override
    protected void setLoaded() {
        // Called by FeedLoader on the main thread, and only after the table was replaced.
        WallpaperBoardApplication.setCollectionLoaded(true);
    }
}
