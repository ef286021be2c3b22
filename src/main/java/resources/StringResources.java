/*
 * Exposes the id of the string resource phone_not_support_live_wallpaper as a constant.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class StringResources {
    public static final int phone_not_support_live_wallpaper = R.string.phone_not_support_live_wallpaper;
}
