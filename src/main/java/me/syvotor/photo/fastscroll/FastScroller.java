/*
 * Custom View laid over a RecyclerView. setRecyclerView registers a scroll listener that redraws
 * on every scroll, and onDraw places the thumb at the list's scrolled fraction. A touch that
 * starts within barWidth of the right edge begins a drag. During the drag, the touch y divided by
 * the view height picks an adapter position to scroll to. That drag fraction, rather than the
 * list's own offset, then places the thumb and chooses the section name drawn in a bubble. Ticks
 * and fallback names come from setSectionMarks, while a SectionNameProvider adapter is asked first
 * for names.
 */
package me.syvotor.photo.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.DisplayUtils;

/**
 * A scroll bar laid over the right edge of a RecyclerView: a thumb at the scrolled fraction and a
 * tick at each section mark. Dragging the thumb scrolls the list there and shows the name of the
 * section under it. Touches away from the bar pass through to the list.
 */
public class FastScroller extends View {
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the touchable strip at the right edge; touches further left are refused.
     */
    private final int barWidth = DisplayUtils.dpToPx(24);
    /**
     * Full width of the thumb; each tick spans twice this, reaching thumbWidth either side of the
     * track centre.
     */
    private final int thumbWidth = DisplayUtils.dpToPx(6);
    /**
     * Keeps the thumb inside the view: its top ranges from 0 to the view height minus this value.
     */
    private final int thumbHeight = DisplayUtils.dpToPx(48);
    private RecyclerView recyclerView;
    /**
     * Paired with markNames by index, and replaced rather than edited by setSectionMarks.
     */
    private List<Float> marks = new ArrayList<>();
    private List<String> markNames = new ArrayList<>();
    /**
     * True from an accepted ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;
    /**
     * Last touch y over the view height, clamped to 0..1; it is only read while dragging.
     */
    private float dragFraction;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.GRAY);
        markPaint.setColor(Color.LTGRAY);
        markPaint.setStrokeWidth(DisplayUtils.dpToPx(2));
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.dpToPx(14));
    }

    /**
     * Must be called before touches are handled, because ACTION_DOWN is refused while no list is
     * attached.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Redrawing on every scroll makes the thumb follow the list when it is scrolled by
        // flinging or code, not only by dragging.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
    }

    /**
     * offsets are the fractions (0 to below 1) of the list where each section starts; names
     * are the sections' names in the same order.
     */
    public void setSectionMarks(List<Float> offsets, List<String> names) {
        // Copies, so later changes to the caller's lists do not show until the next call.
        marks = new ArrayList<>(offsets);
        markNames = new ArrayList<>(names);
        invalidate();
    }

    /**
     * Thumb position from 0 to 1; with range 5000, extent 1000 and offset 2000 it gives 2000 /
     * 4000 = 0.5.
     */
    private float scrolledFraction() {
        if (dragging) {
            return dragFraction;
        }
        if (recyclerView == null) {
            return 0;
        }
        // Content that fits inside the view gives a range of 0 or less, so the thumb stays at the
        // top instead of dividing by zero.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0 : Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything is drawn against the padded right edge, with the track centre half a bar
        // width inside it.
        int right = getWidth() - getPaddingRight();
        float trackX = right - barWidth / 2f;
        for (Float mark : marks) {
            // Marks are fractions of the view height, so a mark of 0.25 on an 800 px view draws at
            // y 200.
            float y = mark * getHeight();
            canvas.drawLine(trackX - thumbWidth, y, trackX + thumbWidth, y, markPaint);
        }
        // Scaling by height minus thumbHeight puts the thumb's bottom on the view's bottom at
        // fraction 1; with height 800, thumbHeight 144 and fraction 0.5 the top is 328.
        float thumbTop = scrolledFraction() * (getHeight() - thumbHeight);
        canvas.drawRoundRect(new RectF(trackX - thumbWidth / 2f, thumbTop, trackX + thumbWidth / 2f,
                thumbTop + thumbHeight), thumbWidth / 2f, thumbWidth / 2f, thumbPaint);
        // The name bubble is only drawn during a drag, and a null name draws no bubble.
        String name = dragging ? sectionNameAt(dragFraction) : null;
        if (name != null) {
            float padding = DisplayUtils.dpToPx(8);
            float textWidth = textPaint.measureText(name);
            // The bubble ends at the strip's left edge, so it sits beside the finger rather than
            // under it.
            float bubbleRight = right - barWidth;
            // thumbTop goes negative when the view is shorter than the thumb, and this keeps the
            // bubble's top inside the view.
            float bubbleTop = Math.max(0, thumbTop);
            // The bubble is as wide as the text plus padding on each side, and as tall as the text
            // size plus padding above and below.
            RectF bubble = new RectF(bubbleRight - textWidth - 2 * padding, bubbleTop,
                    bubbleRight, bubbleTop + textPaint.getTextSize() + 2 * padding);
            canvas.drawRoundRect(bubble, padding, padding, bubblePaint);
            // The baseline is lifted by the font's descent so descenders stay inside the bubble.
            canvas.drawText(name, bubble.left + padding, bubble.bottom - padding - textPaint.descent(), textPaint);
        }
    }

    /**
     * The adapter's name for the position under the fraction; else the name of the last mark at or
     * before it.
     */
    private String sectionNameAt(float fraction) {
        // The adapter's name wins; an empty adapter or a null name falls back to the marks.
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter instanceof SectionNameProvider && adapter.getItemCount() > 0) {
            String name = ((SectionNameProvider) adapter).getSectionName(positionAt(fraction, adapter.getItemCount()));
            if (name != null) {
                return name;
            }
        }
        String name = null;
        // Keeps the last mark in list order at or before the fraction, which is the nearest one
        // when marks ascend; unequal list sizes stop at the shorter. With marks 0, 0.4 and 0.7, a
        // fraction of 0.5 picks the second name, and a fraction below the first mark gives null.
        for (int i = 0; i < marks.size() && i < markNames.size(); i++) {
            if (marks.get(i) <= fraction) {
                name = markNames.get(i);
            }
        }
        return name;
    }

    /**
     * Requires count > 0, which both callers check. Capping at count - 1 maps fraction 1 on 50
     * items to 49 instead of 50, and 0.5 maps to 25.
     */
    private static int positionAt(float fraction, int count) {
        return Math.min(count - 1, (int) (fraction * count));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refuses the gesture when no list is attached or the touch is left of the strip;
                // returning false lets the touch reach views underneath.
                if (recyclerView == null || event.getX() < getWidth() - getPaddingRight() - barWidth) {
                    return false;
                }
                dragging = true;
                // Stops the parent from intercepting the rest of this gesture as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The list jumps to the touched position on the first touch, not only once the
                // finger moves.
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                // Moves are only consumed while a drag is in progress.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag makes the next draw use the list's own offset again and hides
                // the bubble.
                dragging = false;
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    private void scrollTo(float y) {
        // y is clamped, so dragging past the top or bottom gives 0 or 1; y 600 on an 800 px view
        // gives 0.75.
        dragFraction = Math.max(0, Math.min(1, y / getHeight()));
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            int position = positionAt(dragFraction, adapter.getItemCount());
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // LinearLayoutManager, and GridLayoutManager as its subclass, can put the item at the
            // very top with offset 0; other managers only scroll it into view.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
        // Redraws even with a missing or empty adapter, so the thumb still follows the finger.
        invalidate();
    }
}
