/*
 * Subclass of WallpaperBoardActivityVIP; this base class's licence hook is named loadLicenseInfo
 * rather than getLicenseInfo.
 */
package me.syvotor.video.wallpaper;

import com.dm.wallpaper.board.activities.WallpaperBoardActivityVIP;

import config.LicenseInfo;

/**
 * The online VIP wallpapers section, which the drawer's online items start.
 */
public class ActivityOnlineVIP extends WallpaperBoardActivityVIP {

    /**
     * The check stays on, with no key to check against, so it can never pass.
     */
    @Override
    public LicenseInfo loadLicenseInfo() {
        // Same values as the other online sections: the check flag on and both other values null.
        return new LicenseInfo(true, null, null);
    }
}
