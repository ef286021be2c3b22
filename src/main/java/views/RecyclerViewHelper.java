/*
 * Adds the navigation bar's height under a list when its activity's window draws a translucent
 * navigation bar. The activity is found by unwrapping the list's context.
 */
package views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fits the wallpaper lists to the navigation bar.
 */
public final class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    /**
     * Keeps a list's last row clear of a translucent navigation bar: the bottom padding becomes
     * the top padding plus the bar's height while the window's bar is translucent, and the top
     * padding alone otherwise. With scroll, the rows scroll through that padding, under the bar.
     */
    public static void resetBottomPadding(RecyclerView recyclerView, boolean scroll) {
        // Starts from the top padding, not the current bottom, so calling this again never adds
        // the bar twice. With a top of 8 px and a bar of 126 px, the bottom is 134 px on every
        // call.
        int bottom = recyclerView.getPaddingTop();
        Activity activity = findActivity(recyclerView.getContext());
        if (activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            Resources resources = activity.getResources();
            // The bar height is looked up by name as a framework dimension. An id of 0 means the
            // platform has none, and then only the top padding is used.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id != 0) {
                bottom += resources.getDimensionPixelSize(id);
            }
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), bottom);
        // With clipping off, rows are drawn into the padding area under the bar instead of being
        // cut off at its edge.
        recyclerView.setClipToPadding(!scroll);
    }

    private static Activity findActivity(Context context) {
        // A view's context is often a wrapper such as a theme wrapper around the activity, so base
        // contexts are unwrapped until an Activity appears. A context that is not a wrapper ends
        // the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
