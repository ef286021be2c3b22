/*
 * Keeps the current view type and a list of selected photos, which grows and shrinks as the
 * layouts report each toggle. Subclasses supply reload.
 */
package data;

import java.util.ArrayList;
import java.util.List;

import listener.SelectionListener;
import me.syvotor.photo.activity.PhotoDemoActivity.ViewType;
import me.syvotor.photo.bean.PhotoItem;

/**
 * The view type on screen and the items selected in the layouts, whose selection listener this
 * is. reload loads the data of the current type; clear ends the state's work.
 */
public abstract class PhotoViewState implements SelectionListener {
    /**
     * Starts on the folder view until setViewType changes it.
     */
    private ViewType viewType = ViewType.ALLFOLDER;
    protected final List<PhotoItem> selectedItems = new ArrayList<>();

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public abstract void reload();

    public void clear() {
        selectedItems.clear();
    }

    @Override
    public void onSelectionChanged(PhotoItem photo) {
        if (!photo.isSelected()) {
            selectedItems.remove(photo);
        } else if (!selectedItems.contains(photo)) {
            selectedItems.add(photo);
        }
    }
}
