/*
 * Shows photos grouped under string keys as a vertical list of groups. createView inflates the
 * layout and attaches a year adapter with a linear layout manager. It also adds a fixed bottom gap
 * under every item and installs a drag-select touch helper that is given a pinch detector.
 * bindData passes the grouped map to the adapter unless the map is empty.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.YearPhotoAdapter;

import java.util.LinkedHashMap;
import java.util.List;

import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;
import select.DragSelectHelper;
import listener.PhotoItemListener;
import utils.CollectionUtils;
import utils.DisplayUtils;
import views.BasePhotoView;

public class YearView extends BasePhotoView<LinkedHashMap<String, List<PhotoItem>>> {
    private YearPhotoAdapter yearAdapter;
    private RecyclerView recyclerView;
    private DragSelectHelper selectionHelper;

    public YearView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View root = View.inflate(context, R.layout.holder_year_view, null);
        recyclerView = root.findViewById(R.id.rv_month);
        yearAdapter = new YearPhotoAdapter();
        recyclerView.setAdapter(yearAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        int paddingBottom = DisplayUtils.dpToPx(5);
        // The same pixel gap is applied under each row by BottomSpaceDecoration.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(paddingBottom));
        selectionHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(selectionHelper);
        // onScale only returns true, so every pinch step counts as handled and nothing else
        // happens in this listener.
        selectionHelper.setScaleGestureDetector(new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return true;
            }
        }));
        yearAdapter.setItemListener(new PhotoItemListener() {
            @Override
            public void onItemPosition(int adapterPosition) {

            }
        });
        return root;
    }

    @Override
    public void bindData() {
        if (CollectionUtils.isEmptyMap(data)) {
            return;
        }
        yearAdapter.setGroupedPhotos(data);
    }

    public boolean isEmpty() {
        // True before createView has run, because yearAdapter is still null then, or when the
        // adapter reports no items.
        return yearAdapter == null || yearAdapter.getItemCount() <= 0;
    }

    private class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpace;

        BottomSpaceDecoration(int bottomSpace) {
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, and it is added after every item, the last one
            // included.
            outRect.bottom = bottomSpace;
        }
    }
}
