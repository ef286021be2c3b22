/*
 * Shows a folder's photos in a four-column grid with a fast scroller and two selection gestures.
 * createView builds the list and wires the adapter to a drag-select touch helper: a tap toggles
 * one photo, a long press toggles it and starts a drag, and the helper reports dragged ranges back
 * to the adapter. bindData then feeds the folder's photo list, and setListener hands a selection
 * listener to the adapter.
 */
package app.gallery;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import gallery.PhotoAdapter;
import listener.SelectionListener;
import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.ImageFolder;
import me.syvotor.photo.fastscroll.FastScroller;
import select.DragSelectHelper;
import utils.CollectionUtils;
import views.BasePhotoView;

public class MonthView extends BasePhotoView<ImageFolder> {
    protected RecyclerView recyclerView;
    private FastScroller fastScroller;
    private PhotoAdapter monthAdapter;

    private SelectionListener listener;
    private DragSelectHelper selectionHelper;

    public MonthView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View root = View.inflate(context, R.layout.holder_month_view, null);
        recyclerView = root.findViewById(R.id.rv_month);
        fastScroller = root.findViewById(R.id.fastscroll);
        monthAdapter = new PhotoAdapter();
        recyclerView.setAdapter(monthAdapter);
        fastScroller.setRecyclerView(recyclerView);
        // The column count is fixed here and does not follow the grid layouts' spanCount fields.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        monthAdapter.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int holderPosition = recyclerView.getChildAdapterPosition(v);
                monthAdapter.toggleSelected(holderPosition);
                // selectionHelper is assigned further down in createView, which works because this
                // callback only runs once a user long-presses.
                selectionHelper.startDragSelection(holderPosition);
                return false;
            }
        });

        monthAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int holderPosition = recyclerView.getChildAdapterPosition(v);
                monthAdapter.toggleSelected(holderPosition);
            }
        });

        selectionHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(selectionHelper);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations lets selection-driven item updates redraw in place instead
        // of cross-fading.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        selectionHelper.setSelectListener(new DragSelectHelper.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int minChanged, int maxChanged, boolean isSelected) {
                monthAdapter.setSelectedRange(minChanged, maxChanged, isSelected);
            }
        });

        return root;
    }

    @Override
    public void bindData() {
        // An empty list returns early, leaving whatever photos the adapter already holds.
        if (CollectionUtils.isEmpty(data.getList())) {
            return;
        }
        monthAdapter.setPhotos(data.getList());
    }

    /**
     * Must be called after createView, since monthAdapter is null until then.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
        monthAdapter.setSelectionManager(this.listener);
    }
}
