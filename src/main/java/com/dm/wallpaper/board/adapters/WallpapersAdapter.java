/*
 * Ties the shared grid to WallpaperDatabase for favourite marks and opens
 * WallpaperBoardPreviewActivityFor3D for a clicked card. Only the wallpaper's url goes along,
 * under the "url" extra; the thumbnail view and bitmap handed to openPreview are not used.
 */
package com.dm.wallpaper.board.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dm.wallpaper.board.activities.WallpaperBoardPreviewActivityFor3D;

import java.util.List;

import databases.SectionDatabase;
import databases.WallpaperDatabase;
import items.Wallpaper;

/**
 * The image section's grid of 3D wallpapers: a click opens the wallpaper's 3D preview.
 */
public class WallpapersAdapter extends SectionWallpapersAdapter {

    public WallpapersAdapter(Context context, List<Wallpaper> wallpapers, boolean favoriteMode, boolean searchMode) {
        super(context, wallpapers, favoriteMode, searchMode);
    }

    @Override
    protected SectionDatabase getDatabase() {
        // The same database the 3D feed loader fills, so marks switched here are stored beside the
        // feed's rows.
        return WallpaperDatabase.getInstance(context);
    }

    @Override
    protected void openPreview(View view, Bitmap bitmap, Wallpaper wallpaper) {
        Intent intent = new Intent(context, WallpaperBoardPreviewActivityFor3D.class);
        intent.putExtra("url", wallpaper.getUrl());
        context.startActivity(intent);
    }
}
