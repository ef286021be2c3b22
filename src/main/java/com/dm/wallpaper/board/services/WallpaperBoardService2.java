/*
 * Hands the base WallpaperDatabase2, the video section's database, so onTaskRemoved closes that
 * one.
 */
package com.dm.wallpaper.board.services;

import databases.SectionDatabase;
import databases.WallpaperDatabase2;

/**
 * The video section's service (WallpaperBoardActivity2).
 */
public class WallpaperBoardService2 extends SectionService {

    @Override
    protected SectionDatabase getDatabase() {
        return WallpaperDatabase2.getInstance(this);
    }
}
