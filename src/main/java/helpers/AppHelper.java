/*
 * Holds a single static call, refreshWindow, which the screens run when their configuration
 * changes; the class is never instantiated.
 */
package helpers;

import android.app.Activity;

import androidx.core.view.ViewCompat;

/**
 * What the section screens redo when their configuration changes.
 */
public final class AppHelper {

    private AppHelper() {
    }

    /**
     * Hands the window's insets to its views again, so that they follow the navigation bar's
     * translucency, which changes with the orientation.
     */
    public static void refreshWindow(Activity activity) {
        // Requesting insets on the decor view makes the whole view hierarchy receive them again.
        ViewCompat.requestApplyInsets(activity.getWindow().getDecorView());
    }
}
