/*
 * Holds process-wide statics created at class initialization, including a Handler on the main
 * looper that callers use to post work to the main thread.
 */
package app.wallpaper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadHelper {
    private static Executor executor = Executors.newCachedThreadPool();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

}
