/*
 * On start it stores itself in ContextHolder, gets the billing client going and reads the grid
 * style from resources. Everything else is static state shared by the whole process: one loaded
 * flag per section feed, which the feed loaders set, and public flags that other classes write and
 * clear directly. Static fields live only as long as the process, so a new process starts with
 * every flag false.
 */
package com.dm.wallpaper.board.applications;

import android.app.Application;

import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.util.BillingClientLifecycle;
import util.ContextHolder;

/**
 * The app's Application: it hands its context to ContextHolder and starts billing when the
 * program starts. It also holds the state the online sections share while the program runs:
 * whether each section's feed was loaded, and flags the previews leave for the lists.
 */
public class WallpaperBoardApplication extends Application {

    /** The wallpaper grid style whose cards keep a margin around them. */
    public static final int GRID_STYLE_CARD = 1;

    /**
     * Plain public fields with no setter; any class can set or clear them.
     */
    public static boolean previewClosed;
    public static boolean previewFinished;
    public static boolean restartRequired;
    public static boolean rewardRequested;

    private static boolean collectionLoaded;
    private static boolean vipCollectionLoaded;
    private static boolean cacheLoaded;
    private static boolean collection3dLoaded;
    /**
     * Holds GRID_STYLE_CARD until onCreate reads R.integer.wallpaper_grid_style, whose value then
     * replaces it.
     */
    private static int wallpaperGridStyle = GRID_STYLE_CARD;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first, so anything started after it can already reach the context through
        // ContextHolder.
        ContextHolder.setContext(this);
        BillingClientLifecycle.getInstance(this);
        wallpaperGridStyle = getResources().getInteger(R.integer.wallpaper_grid_style);
    }

    /** The video section's feed (CollectionLoader). */
    public static boolean isCollectionLoaded() {
        return collectionLoaded;
    }

    public static void setCollectionLoaded(boolean loaded) {
        collectionLoaded = loaded;
    }

    /** The image section's parallax feed (VipCollectionLoader). */
    public static boolean isVipCollectionLoaded() {
        return vipCollectionLoaded;
    }

    public static void setVipCollectionLoaded(boolean loaded) {
        vipCollectionLoaded = loaded;
    }

    /** The VIP section's feed (WallpaperCacheManager3). */
    public static boolean isCacheLoaded() {
        return cacheLoaded;
    }

    public static void setCacheLoaded(boolean loaded) {
        cacheLoaded = loaded;
    }

    /** The image section's 3D feed (WallpaperCacheManager). */
    public static boolean is3dCollectionLoaded() {
        return collection3dLoaded;
    }

    public static void set3dCollectionLoaded(boolean loaded) {
        collection3dLoaded = loaded;
    }

    /**
     * How the wallpaper lists lay out their grid; GRID_STYLE_CARD keeps a margin around the cards.
     */
    public static int getWallpaperGridStyle() {
        return wallpaperGridStyle;
    }
}
