/*
 * Looks up the thumbnail and mark views once and rebinds them for each item. Because the image
 * loads through Thumbnails, binding the same item again changes only the mark.
 */
package holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;

/**
 * One cell of a photo grid (holder_month_item): the item's thumbnail, with a mark while it is
 * selected.
 */
public class PhotoHolder extends RecyclerView.ViewHolder {
    private final ImageView thumbnail;
    private final View selectedMark;

    public PhotoHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.iv_thumbnail);
        selectedMark = itemView.findViewById(R.id.iv_selected);
    }

    public void bind(PhotoItem photo) {
        Thumbnails.show(thumbnail, photo);
        // GONE when unselected, so the mark takes no space in the cell.
        selectedMark.setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
    }
}
