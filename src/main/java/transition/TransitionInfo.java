/*
 * Unpacks the extras ActivityTransition writes into an intent; pass it the opened activity's
 * extras bundle.
 */
package transition;

import android.content.Context;
import android.os.Bundle;

/**
 * Where the transition starts: the image shown and the screen rectangle it comes from, read from
 * a bundle whose keys are the app's package name followed by the suffixes below.
 */
public class TransitionInfo {
    public static final String EXTRA_IMAGE_PATH = ".imagePath";
    public static final String EXTRA_LEFT = ".left";
    public static final String EXTRA_TOP = ".top";
    public static final String EXTRA_WIDTH = ".width";
    public static final String EXTRA_HEIGHT = ".height";

    public final String imagePath;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public TransitionInfo(Context context, Bundle bundle) {
        // The prefix must be the same package name ActivityTransition used, or no key matches.
        String prefix = context.getPackageName();
        // A missing image path reads as null, meaning no image was sent; missing ints read as 0.
        imagePath = bundle.getString(prefix + EXTRA_IMAGE_PATH);
        left = bundle.getInt(prefix + EXTRA_LEFT);
        top = bundle.getInt(prefix + EXTRA_TOP);
        width = bundle.getInt(prefix + EXTRA_WIDTH);
        height = bundle.getInt(prefix + EXTRA_HEIGHT);
    }
}
