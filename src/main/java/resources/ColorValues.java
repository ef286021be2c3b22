/*
 * Exposes the id of the colorPrimary theme attribute, not of a color resource.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class ColorValues {
    public static final int colorPrimary = R.attr.colorPrimary;
}
