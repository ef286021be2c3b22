/*
 * Configures the gallery grid view for two columns with a month-grouping adapter. Its pinch
 * detector ignores spreading and, on a pinch-in, maps the first attached list child to its month
 * section and reports that section to the scale listener. The cast at that step relies on
 * createAdapter returning a MonthGroupAdapter.
 */
package app.gallery;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import adapters.BaseGalleryAdapter;
import gallery.MonthGroupAdapter;
import views.GridPhotoView;

public class TwoColumnLayout extends GridPhotoView {
    //recycler view span count field
    public static int spanCount = 2;

    public TwoColumnLayout(Context context) {
        super(context);
    }

    @Override
    protected BaseGalleryAdapter createAdapter() {
        return new MonthGroupAdapter();
    }

    @Override
    protected GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(context, spanCount);
    }


    @Override
    protected ScaleGestureDetector createScaleDetector() {
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Only factors below 1, such as 0.95 while the fingers close, take this branch;
                // returning true in all cases marks each step handled.
                if (scaleFactor < 1) {
                    //search the first view in view group.
                    View firstView = recyclerView.getChildAt(0);
                    // No child exists when the list is empty or not laid out yet.
                    if (null == firstView) {
                        return true;
                    }

                    //查找可见View的下标
                    int position = recyclerView.getLayoutManager().getPosition(firstView);
                    //map the item position to its month section
                    int monthSection = ((MonthGroupAdapter) adapter).getMonthSectionPosition(position);
                    if ( null != scaleListener) {
                        scaleListener.onSectionSelected(monthSection);
                    }
                }
                return true;
            }
        };
        return new ScaleGestureDetector(context, scaleGestureListener);
    }
}
