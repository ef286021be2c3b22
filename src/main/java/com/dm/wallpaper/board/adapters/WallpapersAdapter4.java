/*
 * Ties the shared grid to the database that VipCacheCleaner.getInstance returns and hands each
 * card click to the host's setSharedElement, with the thumbnail view, its bitmap or null, and the
 * url.
 */
package com.dm.wallpaper.board.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dm.wallpaper.board.activities.WallpaperBoardActivity4;

import java.util.List;

import databases.SectionDatabase;
import databases.VipCacheCleaner;
import items.Wallpaper;

/**
 * The image section's grid of parallax wallpapers, inside the section's activity: a click has
 * the activity open the preview from the card's thumbnail.
 */
public class WallpapersAdapter4 extends SectionWallpapersAdapter {

    public WallpapersAdapter4(Context context, List<Wallpaper> wallpapers, boolean favoriteMode, boolean searchMode) {
        super(context, wallpapers, favoriteMode, searchMode);
    }

    @Override
    protected SectionDatabase getDatabase() {
        return VipCacheCleaner.getInstance(context);
    }

    /**
     * The adapter must be built with a WallpaperBoardActivity4 as its context; otherwise the cast
     * fails as soon as a card is clicked.
     */
    @Override
    protected void openPreview(View view, Bitmap bitmap, Wallpaper wallpaper) {
        ((WallpaperBoardActivity4) context).setSharedElement(view, bitmap, wallpaper.getUrl());
    }
}
