/*
 * Ties the shared grid to WallpaperDatabase3 and hands each card click to the host activity's
 * requestPreview, along with the thumbnail view, its bitmap or null, and the wallpaper's url.
 */
package com.dm.wallpaper.board.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dm.wallpaper.board.activities.WallpaperBoardActivityVIP;

import java.util.List;

import databases.SectionDatabase;
import databases.WallpaperDatabase3;
import items.Wallpaper;

/**
 * The VIP section's grid, inside the section's activity: a click asks the activity for the
 * preview, which pro users get at once and others through the VIP or reward dialog.
 */
public class WallpapersAdapter3 extends SectionWallpapersAdapter {

    public WallpapersAdapter3(Context context, List<Wallpaper> wallpapers, boolean favoriteMode, boolean searchMode) {
        super(context, wallpapers, favoriteMode, searchMode);
    }

    @Override
    protected SectionDatabase getDatabase() {
        return WallpaperDatabase3.getInstance(context);
    }

    /**
     * The adapter's context must be a WallpaperBoardActivityVIP; with any other context the cast
     * throws a ClassCastException on the first card click.
     */
    @Override
    protected void openPreview(View view, Bitmap bitmap, Wallpaper wallpaper) {
        ((WallpaperBoardActivityVIP) context).requestPreview(view, bitmap, wallpaper.getUrl());
    }
}
