/*
 * Lays out grouped data in one RecyclerView list by giving every section a title row before its
 * items. Subclasses supply counts, titles and item holders. The adapter maps each flat position to
 * a section and an item index by walking the sections from the first, and it binds title rows
 * itself with a plain TextView.
 */
package section;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.DisplayUtils;

/**
 * Sections, each shown as a title row followed by its items. Adapter positions count the title
 * rows: a section of two items takes three positions, the first being its title.
 */
public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Title rows use TYPE_SECTION and every other row reports TYPE_ITEM, so onCreateItem always
     * receives TYPE_ITEM unless a subclass overrides getItemViewType.
     */
    protected static final int TYPE_SECTION = 0;
    protected static final int TYPE_ITEM = 1;

    protected abstract int getSectionCount();

    protected abstract int getSectionItemCount(int section);

    protected abstract String getSectionTitle(int section);

    protected abstract void onBindItem(H holder, int section, int item);

    protected abstract H onCreateItem(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        int count = 0;
        // Each section adds its items plus one title row, even when it has no items: sections of 2
        // and 3 items give 3 + 4 = 7 positions.
        for (int section = 0; section < getSectionCount(); section++) {
            count += getSectionItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionTitle(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    /**
     * The section the position belongs to, its title row included.
     */
    public int getSectionOf(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += getSectionItemCount(section) + 1;
            if (position < start) {
                return section;
            }
        }
        // A position at or past the total, or any position when there are no sections, ends here;
        // start then equals the item count.
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    /**
     * The index of the position within its section's items; -1 for the section's title row.
     */
    public int getItemInSection(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getSectionItemCount(section) + 1;
            if (position < end) {
                // With sections of 2 and 3 items, position 4 falls in the second section, which
                // starts at 3, so it is item 4 - 3 - 1 = 0; position 3 itself gives -1, its title.
                return position - start - 1;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    public boolean isSectionTitle(int position) {
        return getItemInSection(position) < 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            TextView title = new TextView(parent.getContext());
            title.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DisplayUtils.dpToPx(8);
            title.setPadding(padding * 2, padding, padding, padding);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // ViewHolder is abstract, hence the empty anonymous subclass around the title view.
            return new RecyclerView.ViewHolder(title) {
            };
        }
        return onCreateItem(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both lookups walk the sections from the start, so binding takes time in proportion to
        // the number of sections.
        int section = getSectionOf(position);
        int item = getItemInSection(position);
        if (item < 0) {
            ((TextView) holder.itemView).setText(getSectionTitle(section));
        } else {
            // The cast holds only if onCreateItem returns an H for item rows.
            onBindItem((H) holder, section, item);
        }
    }
}
