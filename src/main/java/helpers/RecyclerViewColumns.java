/*
 * Changes the span count on the grid's existing layout manager rather than setting a new one.
 */
package helpers;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The column count of the wallpaper grids.
 */
public final class RecyclerViewColumns {

    private RecyclerViewColumns() {
    }

    /**
     * Lays the grid out again in the given number of columns.
     */
    public static void resetSpanCount(RecyclerView recyclerView, int spanCount) {
        // The cast throws ClassCastException unless the RecyclerView already uses a
        // GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanCount(spanCount);
        // requestLayout makes the new span count take effect on the next layout pass.
        layoutManager.requestLayout();
    }
}
