/*
 * Adapts one flat list of photos to a RecyclerView, inflating the same item layout for every row
 * and letting callers select single rows or inclusive ranges. Each selection change flips the
 * photo's flag, reports the photo to the SelectionListener and redraws that row, so
 * setSelectionManager must be called before any selection.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import holder.PhotoHolder;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;
import me.syvotor.photo.fastscroll.SectionNameProvider;
import listener.SelectionListener;
import utils.CollectionUtils;

public class PhotoAdapter extends RecyclerView.Adapter implements SectionNameProvider {
    private List<PhotoItem> photos;
    private SelectionListener selectionManager;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        return CollectionUtils.isEmpty(photos) ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PhotoHolder) holder).bind(photos.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener fields are read when a view is created, so setting them later leaves
        // existing rows with the old listeners.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_month_item, parent, false);
        view.setOnLongClickListener(longClickListener);
        view.setOnClickListener(clickListener);
        return new PhotoHolder(view);
    }

    @Override
    public String getSectionName(int position) {
        // Gives no section name for any position.
        return null;
    }

    public PhotoItem getPhoto(int position) {
        return photos.get(position);
    }

    public void setSelectedRange(int start, int end, boolean selected) {
        // Both bounds are inclusive; a negative start or an end at or past the list size changes
        // nothing, and a start greater than the end runs no iterations. For (2, 4, true), rows 2,
        // 3 and 4 are selected, each with its own callback and redraw.
        if (start < 0 || end >= photos.size()) {
            return;
        }

        for (int i = start; i <= end; i++) {
            PhotoItem photo = getPhoto(i);
            photo.setSelected(selected);
            selectionManager.onSelectionChanged(photo);
            notifyItemChanged(i);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setSelectionManager(SelectionListener selectionManager) {
        this.selectionManager = selectionManager;
    }

    public void toggleSelected(int position) {
        PhotoItem photo = photos.get(position);
        photo.setSelected(!photo.isSelected());
        selectionManager.onSelectionChanged(photo);
        notifyItemChanged(position);
    }
}
