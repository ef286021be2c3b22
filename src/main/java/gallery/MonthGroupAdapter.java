/*
 * Binds sectioned photos into item views and keeps a separate list of month keys so that a section
 * position can be mapped to the index of its month.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import grouped.GroupedPhotoAdapter;
import holder.MonthGroupPhotoHolder;
import me.syvotor.live.wallpaper.R;

public class MonthGroupAdapter extends GroupedPhotoAdapter<MonthGroupPhotoHolder> {
    /**
     * Distinct first-8-character prefixes of the section keys, in first-seen order; null until
     * prepareSections runs.
     */
    private List<String> monthKeys;

    @Override
    public void prepareSections() {
        monthKeys = new ArrayList<>();
        for (String date : sectionKeys) {
            // 取前 8 个字符作为月份键
            date = date.substring(0, 8);
            if (!monthKeys.contains(date)) {
                monthKeys.add(date);
            }
        }
    }

    /**
     * Returns the index of the first month key that is a prefix of the position's section name, or
     * monthKeys.size() when none is; prepareSections must have run first.
     */
    public int getMonthSectionPosition(int position) {
        String date = getSectionName(position);

        int monthPosition = 0;
        for (String key : monthKeys) {
            if (date.startsWith(key)) {
                break;
            }
            monthPosition++;
        }
        return monthPosition;
    }

    @Override
    protected void onBindItem(MonthGroupPhotoHolder holder, int section, int pos) {
        holder.bind(sectionPhotos.get(section).get(pos));
    }

    @Override
    protected MonthGroupPhotoHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_month_item, parent, false);
        view.setOnLongClickListener(longClickListener);
        view.setOnClickListener(clickListener);

        return new MonthGroupPhotoHolder(view);
    }

}
