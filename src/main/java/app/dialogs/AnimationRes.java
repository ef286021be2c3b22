/*
 * Gives the styled dialog's zoom-in and zoom-out animation ids short names inside this package.
 */
package app.dialogs;

import me.syvotor.live.wallpaper.R;

/**
 * Animation ids of the styled dialog's header icon.
 */
final class AnimationRes {
    static final int md_styled_zoom_in = R.anim.md_styled_zoom_in;
    static final int md_styled_zoom_out = R.anim.md_styled_zoom_out;

    private AnimationRes() {
    }
}
