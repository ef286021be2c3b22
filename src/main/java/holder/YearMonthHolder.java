/*
 * Binds a month's title and fills a fixed row of image places from the front of its photo list,
 * releasing the places it doesn't use. A click on the row reports the holder's adapter position to
 * the listener set with setItemListener.
 */
package holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listener.PhotoItemListener;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;

/**
 * One month of the year view (holder_year_item): its key and the thumbnails of its first photos,
 * as many as the row has places.
 */
public class YearMonthHolder extends RecyclerView.ViewHolder {
    private final TextView monthTitle;
    private final ViewGroup photoRow;
    private PhotoItemListener itemListener;

    public YearMonthHolder(View itemView) {
        super(itemView);
        monthTitle = itemView.findViewById(R.id.tv_month);
        photoRow = itemView.findViewById(R.id.ll_photos);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is read at click time, so it may be set after
                // construction.
                if (itemListener != null) {
                    itemListener.onItemPosition(getAdapterPosition());
                }
            }
        });
    }

    public void bind(String dateMonth, List<PhotoItem> photos) {
        monthTitle.setText(dateMonth);
        for (int i = 0; i < photoRow.getChildCount(); i++) {
            // Every child of the row must be an ImageView, or this cast fails.
            ImageView place = (ImageView) photoRow.getChildAt(i);
            // Example: four places and two photos show places 0 and 1 and hide 2 and 3; photos
            // beyond the number of places are not shown.
            if (i < photos.size()) {
                place.setVisibility(View.VISIBLE);
                Thumbnails.show(place, photos.get(i));
            } else {
                // Released before hiding, so a decode still pending for another month's photo is
                // not painted into this place.
                Thumbnails.release(place);
                // INVISIBLE rather than GONE, so the empty place keeps its space in the row.
                place.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setItemListener(PhotoItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Drops the thumbnails of a recycled row.
     */
    public void release() {
        for (int i = 0; i < photoRow.getChildCount(); i++) {
            Thumbnails.release((ImageView) photoRow.getChildAt(i));
        }
    }
}
