/*
 * Keeps one static application context, set by setContext and read anywhere; getContext returns
 * null until setContext has run.
 */
package util;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. The application sets it when the
 * program starts.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context context) {
        // Stores the application context, not the one passed in, so a passed activity is not held.
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
