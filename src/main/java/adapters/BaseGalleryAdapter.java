/*
 * Tracks which photos of a sectioned grid are selected and keeps the grid and the selection
 * manager in step with each change. Subclasses map positions to photos through getPhoto, where
 * null marks a title row. toggleSelected and setSelectedRange both lead into changeSelection,
 * which flips the photo's own flag, tells the manager and rebinds the row. The fast scroller and
 * the click listeners are only stored here, for subclasses to use.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import listener.SelectionListener;
import me.syvotor.photo.bean.PhotoItem;
import me.syvotor.photo.fastscroll.FastScroller;
import section.SectionedAdapter;

/**
 * A sectioned grid of photos whose items can be selected: one at a time by position, or a range of
 * positions at once. Title rows in a range are passed over. Each change is reported to the
 * selection manager.
 */
public abstract class BaseGalleryAdapter<H extends RecyclerView.ViewHolder> extends SectionedAdapter<H> {
    protected FastScroller fastScroller;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    /**
     * Optional: when null, a change still updates the photo and its row, but nothing else is told.
     */
    private SelectionListener selectionManager;

    /**
     * Replaces the shown photos: each key becomes a section, in the map's order.
     */
    public abstract void setGroupedPhotos(Map<String, List<PhotoItem>> groupedPhotos);

    /**
     * The photo at the position, or null for a section title row.
     */
    public abstract PhotoItem getPhoto(int position);

    public void setFastScroller(FastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setSelectionManager(SelectionListener selectionManager) {
        this.selectionManager = selectionManager;
    }

    /**
     * A title row gives null from getPhoto, so a tap on a header selects nothing.
     */
    public void toggleSelected(int position) {
        PhotoItem photo = getPhoto(position);
        if (photo != null) {
            changeSelection(photo, position, !photo.isSelected());
        }
    }

    /**
     * Both ends are inclusive; items already in the wanted state are left alone.
     */
    public void setSelectedRange(int start, int end, boolean selected) {
        // Example: start 3 and end 6 with a title at 4 handles 3, 5 and 6; a start above the end
        // makes no pass at all.
        for (int i = start; i <= end; i++) {
            PhotoItem photo = getPhoto(i);
            if (photo != null && photo.isSelected() != selected) {
                changeSelection(photo, i, selected);
            }
        }
    }

    private void changeSelection(PhotoItem photo, int position, boolean selected) {
        // The flag is set before the manager is told, so onSelectionChanged already reads the new
        // state from the photo.
        photo.setSelected(selected);
        if (selectionManager != null) {
            selectionManager.onSelectionChanged(photo);
        }
        // Rebinding the row makes the grid redraw the photo with its new selected look.
        notifyItemChanged(position);
    }
}
