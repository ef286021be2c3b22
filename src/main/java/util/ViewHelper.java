/*
 * Holds one static mode value, which setMode overwrites on each call.
 */
package util;

/**
 * Keeps the mode the app's views are shown in; the launcher sets it to 0 when the app starts.
 */
public final class ViewHelper {
    private static int mode;

    private ViewHelper() {
    }

    public static void setMode(int mode) {
        ViewHelper.mode = mode;
    }
}
