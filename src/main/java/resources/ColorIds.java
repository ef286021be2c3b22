/*
 * Exposes two of the app's generated color resource ids as int constants.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class ColorIds {
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorPrimary = R.color.colorPrimary;
}
