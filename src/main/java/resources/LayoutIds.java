/*
 * Exposes generated layout resource ids as int constants, each mirroring the R.layout entry of the
 * same name. They are ids to inflate or set as content views, not views.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class LayoutIds {
    public static final int activity_wallpaper_board = R.layout.activity_wallpaper_board;
    public static final int activity_wallpaper_browser = R.layout.activity_wallpaper_browser;
    public static final int activity_wallpaper_preview2 = R.layout.activity_wallpaper_preview2;
    public static final int activity_wallpaper_preview4 = R.layout.activity_wallpaper_preview4;
    public static final int fragment_wallpapers = R.layout.fragment_wallpapers;
}
