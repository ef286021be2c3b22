/*
 * Exposes generated style ids as int constants, including plain and Dark variants of the browser
 * and wallpaper themes, for use wherever a theme resource id is expected.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class StyleIds {
    public static final int AppThemeDark = R.style.AppThemeDark;
    public static final int AppThemeLibWallpaper = R.style.AppThemeLibWallpaper;
    public static final int BrowserTheme = R.style.BrowserTheme;
    public static final int BrowserThemeDark = R.style.BrowserThemeDark;
    public static final int WallpaperTheme = R.style.WallpaperTheme;
    public static final int WallpaperThemeDark = R.style.WallpaperThemeDark;
}
