/*
 * Subclass of WallpaperBoardActivity4 that only overrides the licence info it hands the base
 * class.
 */
package me.syvotor.video.wallpaper;

import com.dm.wallpaper.board.activities.WallpaperBoardActivity4;

import config.LicenseInfo;

/**
 * The online image wallpapers section, which the drawer's online items start.
 */
public class ActivityOnlineImage extends WallpaperBoardActivity4 {

    /**
     * The check stays on, with no key to check against, so it can never pass.
     */
    @Override
    public LicenseInfo getLicenseInfo() {
        // A new object on every call, with the check flag on and both other values null.
        return new LicenseInfo(true, null, null);
    }
}
