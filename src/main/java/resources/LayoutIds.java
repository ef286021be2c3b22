package resources;

import me.syvotor.live.wallpaper.R;

public class LayoutIds {
    public static final int activity_wallpaper_preview2 = R.layout.activity_wallpaper_preview2;
    public static final int activity_wallpaper_preview4 = R.layout.activity_wallpaper_preview4;
}
