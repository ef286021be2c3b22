/*
 * Regroups month-keyed photo lists into years, with each year as a section and each of its months
 * as one item whose holder receives the month key and that month's photos. setGroupedPhotos
 * rebuilds three structures together: the ordered year keys, each year's ordered month keys, and
 * each year's month-to-photos map. The section and item methods index into all three by position,
 * so they must stay in step.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import holder.YearMonthHolder;
import listener.PhotoItemListener;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;
import section.SectionedAdapter;
import utils.CollectionUtils;

public class YearPhotoAdapter extends SectionedAdapter<YearMonthHolder> {
    /**
     * Maps a year key to a map of month key to that month's photos, in insertion order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, List<PhotoItem>>> photosByYearMonth;
    /**
     * Holds each year's month keys in input order and turns an item position into a month key.
     */
    private LinkedHashMap<String, List<String>> monthKeysByYear;
    private List<String> yearKeys;
    protected PhotoItemListener itemListener;

    @Override
    protected int getSectionCount() {
        return CollectionUtils.isEmpty(yearKeys) ? 0 : yearKeys.size();
    }

    @Override
    protected int getSectionItemCount(int yearPosition) {
        String dateYear = yearKeys.get(yearPosition);
        // The item count is the number of months recorded for that year.
        return CollectionUtils.isEmptyMap(photosByYearMonth) ? 0 : photosByYearMonth.get(dateYear).size();
    }

    @Override
    protected String getSectionTitle(int yearPosition) {
        return yearKeys.get(yearPosition);
    }

    @Override
    protected void onBindItem(YearMonthHolder holder, int yearPosition, int monthPosition) {
        String dateYear = yearKeys.get(yearPosition);
        String dateMonth = monthKeysByYear.get(dateYear).get(monthPosition);
        holder.bind(dateMonth, photosByYearMonth.get(dateYear).get(dateMonth));
    }

    @Override
    protected YearMonthHolder onCreateItem(ViewGroup parent, int viewType) {
        YearMonthHolder holder = new YearMonthHolder(LayoutInflater.from(
                parent.getContext())
                .inflate(R.layout.holder_year_item, parent, false));
        // The listener is handed over when the holder is created, so it must be set before views
        // are built for them to receive it.
        holder.setItemListener(itemListener);
        return holder;
    }

    public void setGroupedPhotos(LinkedHashMap<String, List<PhotoItem>> groupedPhotos) {
        yearKeys = new ArrayList<>();
        monthKeysByYear = new LinkedHashMap<>();
        photosByYearMonth = new LinkedHashMap<>();
        for (Map.Entry<String, List<PhotoItem>> entry : groupedPhotos.entrySet()) {
            String dateMonth = entry.getKey();
            List<PhotoItem> photos = entry.getValue();
            // The year key is the first five characters of the month key, so months sharing that
            // prefix land in one year section; a key shorter than five characters throws.
            String dateYear = dateMonth.substring(0,5);

            // The first month seen for a year creates that year's entries and appends the year, so
            // years and months keep the input map's iteration order.
            if (!photosByYearMonth.containsKey(dateYear)) {
                List<String> monthKeys = new ArrayList<>();
                monthKeys.add(dateMonth);

                monthKeysByYear.put(dateYear, monthKeys);
                LinkedHashMap<String, List<PhotoItem>> dateMonthMap = new LinkedHashMap<>();
                dateMonthMap.put(dateMonth, photos);

                yearKeys.add(dateYear);
                photosByYearMonth.put(dateYear, dateMonthMap);
            } else {
                monthKeysByYear.get(dateYear).add(dateMonth);
                LinkedHashMap<String, List<PhotoItem>> dateMonthMap = photosByYearMonth.get(dateYear);
                dateMonthMap.put(dateMonth, photos);
            }
        }

        notifyDataSetChanged();
    }

    public void setItemListener(PhotoItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof YearMonthHolder) {
            ((YearMonthHolder) holder).release();
        }
    }

}
