/*
 * Shows sectioned photos as a grid of item views built from one layout, and on prepareSections
 * gives the fast scroller one mark per section at that section's fractional start position.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import grouped.GroupedPhotoAdapter;
import holder.FlatPhotoHolder;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;

public class FlatPhotoAdapter extends GroupedPhotoAdapter<FlatPhotoHolder> {

    @Override
    public void prepareSections() {
        // Counts each section as its photos plus one header row; with items holding 5 photos in
        // sections of 3 and 2, the total is 7 and the marks are 0/7 and 4/7.
        int totalHeight = items.size() + sectionKeys.size();
        List<Float> offsets = new ArrayList<>(sectionKeys.size());
        float height = 0;
        for (List<PhotoItem> photos : sectionPhotos) {
            offsets.add(height / totalHeight);
            height += photos.size() + 1;
        }
        fastScroller.setSectionMarks(offsets, sectionKeys);
    }

    @Override
    protected void onBindItem(FlatPhotoHolder holder, int section, int pos) {
        holder.bind(sectionPhotos.get(section).get(pos));
    }

    @Override
    protected FlatPhotoHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_month_item, parent, false);
        view.setOnLongClickListener(longClickListener);
        view.setOnClickListener(clickListener);
        return new FlatPhotoHolder(view);
    }

}
