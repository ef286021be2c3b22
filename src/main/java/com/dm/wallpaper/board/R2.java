/*
 * Gives the drawer layout, progress, list and swipe view ids a home under R2.id for the binding
 * annotations to name.
 */
package com.dm.wallpaper.board;

/**
 * The ids the @BindView lines name, as constants (R's own ids, which aapt writes final).
 */
public final class R2 {

    public static final class id {
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int progress = R.id.progress;
        public static final int recyclerview = R.id.recyclerview;
        public static final int swipe = R.id.swipe;
    }
}
