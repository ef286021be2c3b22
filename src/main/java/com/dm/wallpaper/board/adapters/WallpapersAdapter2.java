/*
 * Ties the shared grid to WallpaperDatabase2 and opens WallpaperBoardPreviewActivity2 with the
 * clicked wallpaper's url as the "url" extra; the thumbnail view and bitmap are not passed on.
 */
package com.dm.wallpaper.board.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dm.wallpaper.board.activities.WallpaperBoardPreviewActivity2;

import java.util.List;

import databases.SectionDatabase;
import databases.WallpaperDatabase2;
import items.Wallpaper;

/**
 * The video section's grid: a click opens the video's preview.
 */
public class WallpapersAdapter2 extends SectionWallpapersAdapter {

    public WallpapersAdapter2(Context context, List<Wallpaper> wallpapers, boolean favoriteMode, boolean searchMode) {
        super(context, wallpapers, favoriteMode, searchMode);
    }

    @Override
    protected SectionDatabase getDatabase() {
        // Marks switched in this grid go to WallpaperDatabase2, apart from the databases the image
        // and VIP grids use.
        return WallpaperDatabase2.getInstance(context);
    }

    @Override
    protected void openPreview(View view, Bitmap bitmap, Wallpaper wallpaper) {
        Intent intent = new Intent(context, WallpaperBoardPreviewActivity2.class);
        intent.putExtra("url", wallpaper.getUrl());
        context.startActivity(intent);
    }
}
