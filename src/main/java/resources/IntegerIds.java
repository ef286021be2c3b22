/*
 * Exposes the generated id of the wallpapers_column_count integer resource as a constant.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class IntegerIds {
    public static final int wallpapers_column_count = R.integer.wallpapers_column_count;
}
