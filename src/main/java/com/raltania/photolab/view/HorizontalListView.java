/*
 * A new adapter or a change seen by the data observer only raises dataChanged and requests layout.
 * The next onLayout rebuilds one child per item, measures each child, sums the widths into
 * contentWidth and then calls positionChildren. Scrolling never measures again: onScroll shifts
 * scrollOffset, and positionChildren re-places the children with the offset clamped to the
 * content. Taps are matched against the child bounds and reported through performItemClick.
 */
package com.raltania.photolab.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A simple horizontally scrolling list. Every item view is built from the adapter (no recycling,
 * the lists are short), laid out left to right and shifted by the scroll offset.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starts true, so the first layout builds the children even without an observer callback.
     */
    private boolean dataChanged = true;
    private int scrollOffset;
    private int contentWidth;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data also returns the list to its start before the rebuild.
            scrollOffset = 0;
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so a finger moving left gives
                // a positive value and the content moves left. The cast drops the fractions of a
                // pixel on each event.
                scrollOffset += (int) distanceX;
                positionChildren();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onSingleTapUp fires at once on ACTION_UP (no double-tap wait)
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // Child i is adapter item i, because the children are built one per item
                        // in order, so the index doubles as the position.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // Without this, a press held past the long-press timeout would not end in onSingleTapUp,
        // and the item would not be clicked.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rebuildChildrenIfNeeded();
        int listHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative constants, so both make the child fill
            // the list's inner height; only an explicit height is kept.
            int hSpec = MeasureSpec.makeMeasureSpec(lp.height > 0 ? lp.height : listHeight,
                    MeasureSpec.EXACTLY);
            child.measure(widthSpecFor(lp), hSpec);
            contentWidth += child.getMeasuredWidth();
        }
        positionChildren();
    }

    private static int widthSpecFor(LayoutParams lp) {
        // A child with no fixed width is measured UNSPECIFIED and takes its own natural width.
        return lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    // Creates one child per adapter item when the adapter or its data changed
    private void rebuildChildrenIfNeeded() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // The InLayout variants add and remove children without requesting another layout while
        // one is under way.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    // Clamps the scroll offset and places the measured children left to right
    private void positionChildren() {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 1200 px of content in a 1000 px list allows offsets 0 to 200. Content narrower
        // than the list gives maxOffset 0, so it cannot scroll.
        int maxOffset = Math.max(0, contentWidth - viewWidth);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
        int x = getPaddingLeft() - scrollOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list handles drags and taps itself; children still see the events (pressed state)
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Always true, so the list keeps the whole gesture even when no child handled it, and
        // later move and up events keep arriving here.
        return true;
    }
}
