/*
 * Hands the base VipCacheCleaner, the image section's database, so onTaskRemoved closes that one.
 */
package com.dm.wallpaper.board.services;

import databases.SectionDatabase;
import databases.VipCacheCleaner;

/**
 * The image section's service (WallpaperBoardActivity4).
 */
public class WallpaperBoardService4 extends SectionService {

    @Override
    protected SectionDatabase getDatabase() {
        return VipCacheCleaner.getInstance(this);
    }
}
