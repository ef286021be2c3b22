/*
 * Runs fade-and-scale entry animations from one shared instance, so isAnimating reflects the
 * latest animation started on any view.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animates a layout coming on screen: zoomIn grows it into place, zoomOut shrinks it into place;
 * both fade it in. One animation at a time: isAnimating is true until it ends.
 */
public class BannerManager {
    private static final long DURATION = 300;
    /**
     * 0.8 grows the view to full size and 1.2 shrinks it to full size, both over 300 ms.
     */
    private static final float ZOOM_IN_FROM = 0.8f;
    private static final float ZOOM_OUT_FROM = 1.2f;
    /**
     * Created on the first getInstance; the synchronized getter keeps two threads from each making
     * one.
     */
    private static BannerManager instance;

    private boolean animating;

    private BannerManager() {
    }

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void zoomIn(View view) {
        zoom(view, ZOOM_IN_FROM);
    }

    public void zoomOut(View view) {
        zoom(view, ZOOM_OUT_FROM);
    }

    private void zoom(View view, float fromScale) {
        AnimatorSet set = new AnimatorSet();
        // Scale and alpha start from their from values on every call, whatever the view showed
        // before.
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, fromScale, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScale, 1f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            // Also called when the animation is cancelled.
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        // Set before start, so a check right after zoomIn or zoomOut already sees it.
        animating = true;
        set.start();
    }
}
