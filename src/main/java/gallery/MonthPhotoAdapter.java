/*
 * Binds sectioned photos into item views and gives the fast scroller one mark per section at that
 * section's fractional start. A section whose key names an existing directory is titled with the
 * last path component of that key.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import grouped.GroupedPhotoAdapter;
import holder.MonthPhotoHolder;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;

public class MonthPhotoAdapter extends GroupedPhotoAdapter<MonthPhotoHolder> {

    @Override
    public void prepareSections() {
        // Each section spans its photos plus one header row, so with 5 items split 4 and 1 the
        // total is 7 and the marks are 0/7 and 5/7.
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
    protected void onBindItem(MonthPhotoHolder holder, int section, int pos) {
        holder.bind(sectionPhotos.get(section).get(pos));
    }

    @Override
    protected String getSectionTitle(int section) {
        String title = sectionKeys.get(section);

        File folder = new File(title);
        // Checks the file system on every title request; a key that is not an existing directory
        // falls back to the base class title.
        if (folder.isDirectory()) {
            return folder.getName();
        }

        return super.getSectionTitle(section);
    }

    @Override
    protected MonthPhotoHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_month_item, parent, false);
        view.setOnLongClickListener(longClickListener);
        view.setOnClickListener(clickListener);
        return new MonthPhotoHolder(view);
    }

}
