/*
 * Only sets or clears the two translucent window flags, and does nothing for a Context that is not
 * an Activity.
 */
package com.danimahardhika.android.helpers.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the helpers library's WindowHelper, which no package registry serves: it sets the
 * window flags of a translucent navigation bar and status bar.
 */
public class WindowHelper {

    /**
     * In which orientations the navigation bar is translucent.
     */
    public enum NavigationBarTranslucent {
        PORTRAIT_ONLY,
        LANDSCAPE_ONLY,
        ALL
    }

    /**
     * Makes the navigation bar translucent in the given orientations and opaque in the others,
     * for the activity's current orientation.
     */
    public static void resetNavigationBarTranslucent(Context context, NavigationBarTranslucent translucent) {
        if (!(context instanceof Activity)) return;
        int orientation = context.getResources().getConfiguration().orientation;
        boolean on = translucent == NavigationBarTranslucent.ALL
                || (translucent == NavigationBarTranslucent.PORTRAIT_ONLY && orientation == Configuration.ORIENTATION_PORTRAIT)
                || (translucent == NavigationBarTranslucent.LANDSCAPE_ONLY && orientation == Configuration.ORIENTATION_LANDSCAPE);
        setFlag(((Activity) context).getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, on);
    }

    public static void setTranslucentStatusBar(Context context, boolean translucent) {
        if (!(context instanceof Activity)) return;
        setFlag(((Activity) context).getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, translucent);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        if (on) {
            window.addFlags(flag);
        } else {
            window.clearFlags(flag);
        }
    }
}
