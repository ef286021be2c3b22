/*
 * Flattens an ordered map of groups into parallel lists of keys and photo lists. The base
 * adapter's section counts, titles, fast-scroll labels and per-position photos are all answered
 * from these lists. Subclasses derive their own layout data in prepareSections.
 */
package grouped;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapters.BaseGalleryAdapter;
import me.syvotor.photo.bean.PhotoItem;
import me.syvotor.photo.fastscroll.SectionNameProvider;

/**
 * Photos grouped under keys (a folder, a month or a day), one section per key. items holds every
 * photo in order; sectionKeys and sectionPhotos hold each section's key and photos.
 */
public abstract class GroupedPhotoAdapter<H extends RecyclerView.ViewHolder> extends BaseGalleryAdapter<H>
        implements SectionNameProvider {
    protected List<PhotoItem> items = new ArrayList<>();
    protected List<String> sectionKeys = new ArrayList<>();
    protected List<List<PhotoItem>> sectionPhotos = new ArrayList<>();

    /**
     * Runs after each setGroupedPhotos, once the sections are built.
     */
    public abstract void prepareSections();

    @Override
    public void setGroupedPhotos(Map<String, List<PhotoItem>> groupedPhotos) {
        // Copied, so a later load refilling the caller's map does not change what is shown.
        items = new ArrayList<>();
        sectionKeys = new ArrayList<>();
        sectionPhotos = new ArrayList<>();
        // Sections follow the map's iteration order. Example: {Jan: [a, b], Feb: [c]} gives keys
        // [Jan, Feb], photo lists [[a, b], [c]] and items [a, b, c].
        for (Map.Entry<String, List<PhotoItem>> entry : groupedPhotos.entrySet()) {
            sectionKeys.add(entry.getKey());
            sectionPhotos.add(new ArrayList<>(entry.getValue()));
            items.addAll(entry.getValue());
        }
        // prepareSections runs before notifyDataSetChanged, so the rebinding that follows already
        // sees the subclass's data for the new sections.
        prepareSections();
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return sectionKeys.size();
    }

    @Override
    protected int getSectionItemCount(int section) {
        return sectionPhotos.get(section).size();
    }

    @Override
    protected String getSectionTitle(int section) {
        return sectionKeys.get(section);
    }

    @Override
    public String getSectionName(int position) {
        // Fast scroll asks by adapter position; the section index from getSectionOf picks the key
        // to show.
        return sectionKeys.get(getSectionOf(position));
    }

    @Override
    public PhotoItem getPhoto(int position) {
        int index = getItemInSection(position);
        // A negative index from getItemInSection gives null rather than a photo.
        return index < 0 ? null : sectionPhotos.get(getSectionOf(position)).get(index);
    }
}
