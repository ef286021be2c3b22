/*
 * Subclass of WallpaperBoardActivity2 that only overrides the licence info it hands the base
 * class.
 */
package me.syvotor.video.wallpaper;

import com.dm.wallpaper.board.activities.WallpaperBoardActivity2;

import config.LicenseInfo;

/**
 * The online video wallpapers section, which the drawer's online items start.
 */
public class ActivityOnlineVideo extends WallpaperBoardActivity2 {

    /**
     * The check stays on, with no key to check against, so it can never pass.
     */
    @Override
    public LicenseInfo getLicenseInfo() {
        // A new object on every call, with the check flag on and both other values null.
        return new LicenseInfo(true, null, null);
    }
}
