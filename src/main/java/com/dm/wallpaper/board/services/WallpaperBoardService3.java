/*
 * Hands the base WallpaperDatabase3, the VIP section's database, so onTaskRemoved closes that one.
 */
package com.dm.wallpaper.board.services;

import databases.SectionDatabase;
import databases.WallpaperDatabase3;

/**
 * The VIP section's service (WallpaperBoardActivityVIP).
 */
public class WallpaperBoardService3 extends SectionService {

    @Override
    protected SectionDatabase getDatabase() {
        return WallpaperDatabase3.getInstance(this);
    }
}
