/*
 * Converts dp to pixels with the system resources' density.
 */
package utils;

import android.content.res.Resources;

/**
 * Unit conversion against the system display metrics, for code with no context at hand.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Rounds to the nearest pixel.
     */
    public static int dpToPx(int dp) {
        // At density 2.75, 3 dp is 8.25 and rounds to 8 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
