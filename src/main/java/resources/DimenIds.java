/*
 * Exposes the generated id of the card_margin dimension resource as a constant.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class DimenIds {
    public static final int card_margin = R.dimen.card_margin;
}
