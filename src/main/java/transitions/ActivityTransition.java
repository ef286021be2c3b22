/*
 * Builder used as with(activity), from(view, name), optionally image(bitmap), then launch(intent).
 * launch records the view's screen position and size in the intent and hands any bitmap to
 * ImageTransition both in memory and as a file. It then starts the activity with a scene
 * transition.
 */
package transitions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import logging.ErrorLogger;
import transition.ImageTransition;
import transition.TransitionInfo;

/**
 * Opens an activity from a view of this one. The view's place on screen and its image go along in
 * the intent, under the keys that transition.TransitionInfo reads, and the view is the shared
 * element of the activity transition, under the given name.
 */
public class ActivityTransition {

    private final Activity activity;
    /**
     * Set by from, which must come before launch; launch reads the view without a check.
     */
    private View view;
    private String name;
    private Bitmap bitmap;

    private ActivityTransition(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransition with(Activity activity) {
        return new ActivityTransition(activity);
    }

    public ActivityTransition from(View view, String name) {
        this.view = view;
        this.name = name;
        return this;
    }

    /**
     * The image the opened activity shows while the transition runs; none when null.
     */
    public ActivityTransition image(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void launch(Intent intent) {
        String prefix = activity.getPackageName();
        int[] location = new int[2];
        // Screen coordinates: left and top are the view's position on the display, not within its
        // parent.
        view.getLocationOnScreen(location);
        intent.putExtra(prefix + TransitionInfo.EXTRA_LEFT, location[0]);
        intent.putExtra(prefix + TransitionInfo.EXTRA_TOP, location[1]);
        intent.putExtra(prefix + TransitionInfo.EXTRA_WIDTH, view.getWidth());
        intent.putExtra(prefix + TransitionInfo.EXTRA_HEIGHT, view.getHeight());
        if (bitmap != null) {
            // The same file name in the cache directory is used for every launch, so each image
            // overwrites the last.
            File file = new File(activity.getCacheDir(), "transition_image.png");
            // The path goes into the intent before the file is written; the opened activity learns
            // when the file is ready through ImageTransition.cacheReady.
            intent.putExtra(prefix + TransitionInfo.EXTRA_IMAGE_PATH, file.getPath());
            saveImage(bitmap, file);
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, name);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * ImageTransition shows the kept bitmap while it is still in memory, and else waits for the
     * file, which is written here in the background.
     */
    private static void saveImage(Bitmap bitmap, File file) {
        synchronized (ImageTransition.cacheLock) {
            // Cleared before the writer thread starts, so a reader never sees the previous image's
            // ready flag.
            ImageTransition.cacheReady = false;
        }
        // Weak, so the bitmap may be reclaimed while the file is still being written.
        ImageTransition.cachedBitmapRef = new WeakReference<>(bitmap);
        new Thread(() -> {
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ErrorLogger.log(Log.getStackTraceString(e));
            }
            // Set even after a failed write, so threads waiting on cacheLock are woken rather than
            // left waiting.
            synchronized (ImageTransition.cacheLock) {
                ImageTransition.cacheReady = true;
                ImageTransition.cacheLock.notifyAll();
            }
        }).start();
    }
}
