/*
 * Feeds date-keyed photo groups to two gallery layouts and inspects the adapter each one builds.
 * TwoColumnLayout, given day keys, keeps one section per day and maps a row back to its month
 * section. YearView, given month keys, merges the months by their year prefix into one section per
 * year, with 2024 ahead of 2023 here.
 */
package app.gallery;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import gallery.MonthGroupAdapter;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;
import section.SectionedAdapter;
import views.BasePhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryLayoutsTest {

    private static LinkedHashMap<String, List<PhotoItem>> groups(String... keys) {
        LinkedHashMap<String, List<PhotoItem>> groups = new LinkedHashMap<>();
        for (String key : keys) {
            // Every group holds exactly one photo, so row counts follow from the number of groups
            // alone.
            groups.put(key, Collections.singletonList(new PhotoItem(1, "/sd/" + key + ".mp4", 0, 0, 0, 0, 0, 0, 0, 0, 0L)));
        }
        return groups;
    }

    private static RecyclerView.Adapter<?> adapterOf(BasePhotoView<?> layout) {
        // Reaches the adapter through the rv_month list inside the layout's root view.
        return ((RecyclerView) layout.getView().findViewById(R.id.rv_month)).getAdapter();
    }

    @Test
    public void dayViewFindsMonthSectionsAndYearViewJoinsTheMonthsOfAYear() {
        Context context = RuntimeEnvironment.getApplication();
        TwoColumnLayout dayView = new TwoColumnLayout(context);
        dayView.setData(groups("2024年03月03日", "2024年03月02日", "2023年05月10日"));
        MonthGroupAdapter days = (MonthGroupAdapter) adapterOf(dayView);
        // 0 title, 1 photo of 03日, 2 title, 3 photo of 02日, 4 title, 5 photo of 2023
        assertEquals(6, days.getItemCount());
        // Row 3, the photo of 2024年03月02日, is in month section 0, 2024年03月, as is row 1, because
        // both days share that month.
        assertEquals(0, days.getMonthSectionPosition(3));
        // Row 5, the 2023年05月10日 photo, is in the second month section, index 1.
        assertEquals(1, days.getMonthSectionPosition(5));

        YearView yearView = new YearView(context);
        // A YearView that has been given no data yet reports empty.
        assertTrue(yearView.isEmpty());
        yearView.setData(groups("2024年03月", "2023年05月", "2024年01月"));
        SectionedAdapter<?> years = (SectionedAdapter<?>) adapterOf(yearView);
        // 2024年 with its two months, then 2023年 with one
        assertEquals(5, years.getItemCount());
        assertTrue(years.isSectionTitle(0));
        // Rows 1 and 2 are the two 2024 entries, and row 3 is the 2023 title.
        assertFalse(years.isSectionTitle(2));
        assertTrue(years.isSectionTitle(3));
    }
}
