/*
 * Plays a two-stage zoom on an ImageView. The zoom-in animation is loaded and started, and its
 * listener starts the zoom-out animation on the same view when zoom-in ends.
 */
package app.dialogs;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class ZoomAnimator {
    // 动画放大效果
    static void animateZoom(final Context context, final ImageView imageView) {
        Animation zoomIn = AnimationUtils
                .loadAnimation(context, AnimationRes.md_styled_zoom_in);
        // Final so the anonymous listener can capture it. Both animations are loaded again on
        // every call.
        final Animation zoomOut = AnimationUtils
                .loadAnimation(context, AnimationRes.md_styled_zoom_out);

        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(zoomIn);
    }
}
