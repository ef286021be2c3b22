/*
 * Supplies the gallery grid view's factory hooks for a four-column layout: a flat photo adapter, a
 * grid manager sized by spanCount, and a pinch detector.
 */
package app.gallery;

import android.content.Context;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.GridLayoutManager;

import adapters.BaseGalleryAdapter;
import gallery.FlatPhotoAdapter;
import views.GridPhotoView;

public class FourColumnLayout extends GridPhotoView {

    //recycler view span count field
    public static int spanCount = 4;

    public FourColumnLayout(Context context) {
        super(context);
    }

    @Override
    protected BaseGalleryAdapter createAdapter() {
        return new FlatPhotoAdapter();
    }

    @Override
    protected GridLayoutManager createLayoutManager() {
        // spanCount is a static field read at creation time, so a change applies to layout
        // managers built afterwards by any instance.
        return new GridLayoutManager(context, spanCount);
    }

    @Override
    protected ScaleGestureDetector createScaleDetector() {
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step forwards its factor to the listener when one is set.
                if ( null != scaleListener) {
                    scaleListener.onScaleChanged(detector.getScaleFactor());
                }
                return true;
            }
        };
        return new ScaleGestureDetector(context, scaleGestureListener);
    }
}
