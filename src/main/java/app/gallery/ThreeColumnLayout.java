/*
 * Supplies the gallery grid view's factory hooks for three columns, pairing a month photo adapter
 * with a grid manager and a pinch detector.
 */
package app.gallery;

import android.content.Context;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.GridLayoutManager;

import adapters.BaseGalleryAdapter;
import gallery.MonthPhotoAdapter;
import views.GridPhotoView;

public class ThreeColumnLayout extends GridPhotoView {
    //recycler view span count field
    public static int spanCount = 3;

    public ThreeColumnLayout(Context context) {
        super(context);
    }

    @Override
    protected BaseGalleryAdapter createAdapter() {
        return new MonthPhotoAdapter();
    }

    @Override
    protected GridLayoutManager createLayoutManager() {
        // The static spanCount is read when the manager is built; later changes reach only
        // managers created afterwards.
        return new GridLayoutManager(context, spanCount);
    }

    @Override
    protected ScaleGestureDetector createScaleDetector() {
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if ( null != scaleListener) {
                    scaleListener.onScaleChanged(detector.getScaleFactor());
                }
                // Returning true marks each step handled, so the next factor is measured from this
                // step rather than accumulated.
                return true;
            }
        };
        return new ScaleGestureDetector(context, scaleGestureListener);
    }
}
