/*
 * Extends a selection by dragging across a RecyclerView once startDragSelection was called. While
 * the selection is active it intercepts the touch stream and keeps the start and current end
 * positions. On every move to a new child it reports through OnSelectChangeListener only the
 * positions whose state changed, unselecting before selecting. The drag ends on lift, on cancel,
 * or when a child disallows interception.
 */
package select;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection over a RecyclerView. After startDragSelection(position) the finger's moves select
 * the positions from the start to the one under the finger, and unselect those the finger leaves
 * again; the start position itself is left to the caller. Lifting the finger ends it. Every touch
 * also goes to the scale gesture detector, when one is set.
 */
public class DragSelectHelper implements RecyclerView.OnItemTouchListener {

    public interface OnSelectChangeListener {
        /**
         * minChanged to maxChanged, both inclusive, changed to isSelected.
         */
        void onSelectChange(int minChanged, int maxChanged, boolean isSelected);
    }

    private OnSelectChangeListener selectListener;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * True from startDragSelection until the finger lifts, the gesture is cancelled or a child
     * takes the touch.
     */
    private boolean active;
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * NO_POSITION until the first drag starts; after that it is the last position reported, or the
     * start while nothing has moved.
     */
    private int endPosition = RecyclerView.NO_POSITION;

    public void startDragSelection(int position) {
        active = true;
        startPosition = position;
        endPosition = position;
    }

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        this.scaleGestureDetector = scaleGestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (scaleGestureDetector != null) {
            // Fed before the active check, so a pinch is detected whether or not a drag selection
            // runs.
            scaleGestureDetector.onTouchEvent(e);
        }
        if (!active) {
            return false;
        }
        // From here the list gets no scrolls until the finger lifts.
        handle(rv, e);
        // Once this returns true, RecyclerView sends the rest of the gesture to onTouchEvent,
        // which keeps handling it.
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(e);
        }
        if (active) {
            handle(rv, e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child of the list that takes the touch for itself ends a drag selection.
        if (disallowIntercept) {
            active = false;
        }
    }

    private void handle(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                // Moves over gaps between children, or over a child with no adapter position, keep
                // the current end.
                if (position != RecyclerView.NO_POSITION && position != endPosition) {
                    moveEnd(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
    }

    /**
     * Unselects what the old range holds and the new one doesn't, then selects the reverse.
     */
    private void moveEnd(int newEnd) {
        // Example with start 5 and end 8 moving to 3: the old range is 6..8 and the new one 3..4,
        // so 6..8 are unselected and then 3..4 selected; 5 is never reported.
        int[] oldRange = range(endPosition);
        int[] newRange = range(newEnd);
        endPosition = newEnd;
        reportDifference(oldRange, newRange, false);
        reportDifference(newRange, oldRange, true);
    }

    /**
     * The positions between the start and end, the start excluded; empty (min above max) when they
     * are equal.
     */
    private int[] range(int end) {
        if (end < startPosition) {
            // Below the start, the range runs from the end up to the position before the start;
            // start 5 with end 3 gives 3..4.
            return new int[]{end, startPosition - 1};
        }
        return new int[]{startPosition + 1, end};
    }

    /**
     * Reports range minus other, both touching the start position: at most one piece each side.
     */
    private void reportDifference(int[] range, int[] other, boolean selected) {
        if (selectListener == null || range[0] > range[1]) {
            return;
        }
        // The part of range lying before other: for a new range 6..10 against an old 6..8, min(10,
        // 5) = 5 leaves nothing here.
        int below = Math.min(range[1], other[0] - 1);
        if (range[0] <= below) {
            selectListener.onSelectChange(range[0], below, selected);
        }
        // The part lying after other: max(6, 9) = 9, so 9..10 are reported as selected.
        int above = Math.max(range[0], other[1] + 1);
        if (above <= range[1] && above > below) {
            selectListener.onSelectChange(above, range[1], selected);
        }
    }
}
