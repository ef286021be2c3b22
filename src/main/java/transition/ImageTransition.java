/*
 * Animates a view so it appears to grow out of a source rectangle from TransitionInfo, and can
 * later shrink it back. prepareTransition first sets the view's bitmap, taken once from the static
 * weak-reference cache or decoded from the path after cacheReady is set. On the view's first
 * pre-draw it measures the on-screen position and animates from the source rectangle to the
 * natural place. The returned ViewTransitionState holds the start offsets and scales that
 * animateWithCallback reverses, so prepareTransition must run first.
 */
package transition;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

public class ImageTransition {

    /**
     * loadBitmapInto waits on cacheLock until cacheReady is true and takes cachedBitmapRef at most
     * once.
     */
    public static final Object cacheLock = new Object();
    public static WeakReference<Bitmap> cachedBitmapRef;
    public static boolean cacheReady;

    private static void animateToIdentity(final ViewTransitionState state, TimeInterpolator interpolator) {
        View view = state.view;
        // The pivot is the top-left corner, so scaling keeps that corner fixed and the translation
        // alone moves it onto the source corner.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(state.scaleFromX);
        view.setScaleY(state.scaleFromY);
        view.setTranslationX(state.startX);
        view.setTranslationY(state.startY);
        view.animate()
                .setDuration(state.duration)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(interpolator);
    }

    private static void setViewBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            ViewCompat.setBackground(view, new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    public static void loadBitmapInto(View view, String path) {
        Bitmap cachedBitmap = null;
        if (cachedBitmapRef != null && (cachedBitmap = cachedBitmapRef.get()) != null) {
            // Clearing the reference hands the cached bitmap out only once; later calls decode
            // from disk.
            cachedBitmapRef.clear();
        } else {
            // Block until the cache is marked ready before decoding from disk
            synchronized (cacheLock) {
                // wait(3000) rechecks the flag every three seconds even without notify, and
                // interrupts are swallowed, so only cacheReady ends the loop.
                while (!cacheReady) {
                    try {
                        cacheLock.wait(3000);
                    } catch (InterruptedException e) {
                    }
                }
            }
            cachedBitmap = BitmapFactory.decodeFile(path);
        }
        setViewBitmap(view, cachedBitmap);
    }

    public static ViewTransitionState prepareTransition(Context context, View view, Bundle args, Bundle state, int duration, TimeInterpolator interpolator) {
        final TransitionInfo info = new TransitionInfo(context, args);
        if (info.imagePath != null) {
            loadBitmapInto(view, info.imagePath);
        }
        final ViewTransitionState transitionState = new ViewTransitionState();
        transitionState.view = view;
        transitionState.duration = duration;
        if (state == null) {
            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so measuring and animating happen for the first frame only;
                    // returning true lets that frame draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Example: source left 100 with the view at x 300 gives startX -200; source
                    // width 200 over view width 400 gives scaleFromX 0.5.
                    transitionState.startX = info.left - location[0];
                    transitionState.startY = info.top - location[1];
                    transitionState.scaleFromX = (float) info.width / view.getWidth();
                    transitionState.scaleFromY = (float) info.height / view.getHeight();

                    animateToIdentity(transitionState, interpolator);
                    return true;
                }
            });
        }
        return transitionState;
    }

    public static void animateWithCallback(final ViewTransitionState state, TimeInterpolator interpolator, Runnable destroyAction) {
        // From Lollipop on, destroyAction runs at once; older versions animate back to the source
        // rectangle and run it after the duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            destroyAction.run();
        } else {
            View view = state.view;
            int duration = state.duration;
            view.animate().setDuration(duration)
                    .scaleX(state.scaleFromX)
                    .scaleY(state.scaleFromY)
                    .setInterpolator(interpolator)
                    .translationX(state.startX)
                    .translationY(state.startY);
            view.postDelayed(destroyAction, duration);
        }
    }

}
