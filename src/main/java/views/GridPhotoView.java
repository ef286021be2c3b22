/*
 * Builds the grouped photo grid: the adapter, layout manager and scale detector come from subclass
 * factories and are wired to the RecyclerView and fast scroller. Taps and long presses reach the
 * adapter by adapter position. A DragSelectHelper, attached as a touch listener, carries a
 * long-press selection across the rows the finger drags over and reports each changed range back
 * to the adapter. bindData passes the date-keyed map straight to the adapter, which owns the title
 * rows and the selection state.
 */
package views;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;
import java.util.Map;

import adapters.BaseGalleryAdapter;
import listener.SelectionListener;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;
import me.syvotor.photo.fastscroll.FastScroller;
import select.DragSelectHelper;

/**
 * A grid of grouped photos (holder_month_view) with a fast scroller. Each group's title row spans
 * the grid. A click toggles a photo's selection; a long press toggles it and starts a drag
 * selection from it. Subclasses give the adapter, the grid and the pinch handling.
 */
public abstract class GridPhotoView extends BasePhotoView<Map<String, List<PhotoItem>>> {

    /**
     * Told of pinches on the grid.
     */
    public interface ScaleListener {
        void onScaleChanged(float scaleFactor);

        void onSectionSelected(int sectionPosition);
    }

    protected RecyclerView recyclerView;
    /**
     * Made in createView, so it exists as soon as the base constructor returns.
     */
    protected BaseGalleryAdapter adapter;
    protected ScaleListener scaleListener;
    /**
     * Set inside createView after the long-press listener is registered; that listener reads the
     * field only when a press happens, after createView has finished.
     */
    private DragSelectHelper selectionHelper;

    public GridPhotoView(Context context) {
        super(context);
    }

    protected abstract BaseGalleryAdapter createAdapter();

    protected abstract GridLayoutManager createLayoutManager();

    protected abstract ScaleGestureDetector createScaleDetector();

    @Override
    public View createView() {
        View root = View.inflate(context, R.layout.holder_month_view, null);
        recyclerView = root.findViewById(R.id.rv_month);
        FastScroller fastScroller = root.findViewById(R.id.fastscroll);
        adapter = createAdapter();
        // The adapter is handed the fast scroller before the scroller is bound to the list below.
        adapter.setFastScroller(fastScroller);

        final GridLayoutManager layoutManager = createLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title takes every column and a photo takes one, so each group starts on a new
                // row. With 3 columns, a title fills the row and the photos under it go three to a
                // row.
                return adapter.isSectionTitle(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        fastScroller.setRecyclerView(recyclerView);

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter position, not layout position, so the index matches what the adapter
                // holds.
                adapter.toggleSelected(recyclerView.getChildAdapterPosition(v));
            }
        });
        adapter.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                adapter.toggleSelected(position);
                // The drag starts from the row just toggled, so dragging extends the selection
                // from there.
                selectionHelper.startDragSelection(position);
                // Consumed, so lifting the finger does not also click.
                return true;
            }
        });

        selectionHelper = new DragSelectHelper();
        // The helper receives the pinch detector, so pinches and drags share one touch listener on
        // the list.
        selectionHelper.setScaleGestureDetector(createScaleDetector());
        selectionHelper.setSelectListener(new DragSelectHelper.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int minChanged, int maxChanged, boolean isSelected) {
                // A whole changed range is set at once, from minChanged to maxChanged, with the
                // selected flag the helper reports.
                adapter.setSelectedRange(minChanged, maxChanged, isSelected);
            }
        });
        // Registered as an item touch listener, so it sees touches before the rows handle them.
        recyclerView.addOnItemTouchListener(selectionHelper);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // No cross-fade of a cell each time its selection toggles.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        return root;
    }

    @Override
    public void bindData() {
        // The whole map goes to the adapter on every call, and the adapter rebuilds its rows from
        // it.
        adapter.setGroupedPhotos(data);
    }

    public boolean isEmpty() {
        // True when the adapter has no rows at all. A title row counts as a row.
        return adapter.getItemCount() <= 0;
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setListener(SelectionListener listener) {
        // The listener goes to the adapter, which holds the selection; this view keeps none of its
        // own.
        adapter.setSelectionManager(listener);
    }
}
