/*
 * Names the theme's primary colour attribute id for the styled dialog code.
 */
package app.dialogs;

import me.syvotor.live.wallpaper.R;

/**
 * Attribute ids the styled dialog reads from the theme.
 */
final class AttrRes {
    static final int colorPrimary = R.attr.colorPrimary;

    private AttrRes() {
    }
}
