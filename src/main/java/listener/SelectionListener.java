/*
 * Callback through which a list reports selection changes one PhotoItem at a time.
 */
package listener;

import me.syvotor.photo.bean.PhotoItem;

/**
 * Told each time a shown item is selected or unselected; the item already carries its new state.
 */
public interface SelectionListener {
    void onSelectionChanged(PhotoItem photo);
}
