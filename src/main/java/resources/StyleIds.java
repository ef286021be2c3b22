package resources;

import me.syvotor.live.wallpaper.R;

public class StyleIds {
    public static final int WallpaperTheme = R.style.WallpaperTheme;
    public static final int WallpaperThemeDark = R.style.WallpaperThemeDark;
}
