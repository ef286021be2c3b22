/*
 * Static helper that writes a message to the Android log at error level under one fixed tag.
 */
package logging;

import android.util.Log;

/**
 * Writes the errors the app catches and carries on after to the system log.
 */
public final class ErrorLogger {

    private static final String TAG = "WallpaperBoard";

    /**
     * Private constructor, so the class is only used through its static method.
     */
    private ErrorLogger() {
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }
}
