/*
 * The whole scroll state is offsetX, the distance in pixels from item 0's left edge to the view's
 * left edge. Drags, flings, data changes and setSelection only change it, or set dataChanged, and
 * then request a layout. onLayout does all the work: it clamps offsetX, computes the visible range
 * of positions, recycles children outside that range, adds the missing ones and places each child
 * at position × width − offsetX. Child i always shows position firstPosition + i. A fling runs by
 * posting flingStep after every layout until the Scroller finishes.
 */
package com.teltezo;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import app.frame.HorizontalListTouchListener;

import java.util.LinkedList;

/**
 * A list that lays its adapter's views side by side, all as wide as the first (square when it
 * asks to match the list's width), and scrolls them sideways. Only the items in view are attached; those scrolled out are handed back to the
 * adapter as convert views. Every
 * touch goes to gestureDetector (through HorizontalListTouchListener): drag and fling scroll, a
 * tap on an item performs the item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public GestureDetector gestureDetector;
    public ListAdapter adapter;
    public int offsetX;
    public int firstPosition;
    /**
     * Width learned by measuring item 0. Zero means not yet measured, and onLayout resets it to
     * zero on new data.
     */
    public int itemWidth;
    /**
     * When set, the next layout rebinds every item.
     */
    public boolean dataChanged;
    public final Scroller scroller;
    /**
     * Detached views, reused as convertView from the head of the list.
     */
    public final LinkedList<View> recycled = new LinkedList<>();

    public final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, invalidation also scrolls back to the start.
            dataChanged = true;
            offsetX = 0;
            requestLayout();
        }
    };

    /**
     * Posted after a layout while a fling runs, so each frame lays out again at the Scroller's
     * next x.
     */
    public final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling. computeScrollOffset then returns false, and
                // offsetX stays where the last layout left it.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which moves the content toward
                // later items. The range is clamped in onLayout.
                offsetX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason. The fling is bounded to 0..maxOffset,
                // and onLayout reads its current x.
                scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Children are contiguous and in position order, so the child under the tap gives
                // firstPosition + i. A tap beyond the last child does nothing.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        return performItemClick(child, position, adapter.getItemId(position));
                    }
                }
                return false;
            }
        });
        setOnTouchListener(new HorizontalListTouchListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter is unregistered first, so its changes no longer trigger layouts here.
        // Children and recycled views are dropped because the old adapter created them.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        offsetX = 0;
        dataChanged = true;
        removeAllViewsInLayout();
        recycled.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position is the first one shown.
     */
    @Override
    public void setSelection(int position) {
        // Before the first layout, itemWidth() may still be the height fallback. The next layout
        // clamps the offset, so items near the end cannot reach the first slot.
        offsetX = position * itemWidth();
        requestLayout();
    }

    public int itemWidth() {
        // Item 0 is measured only once the height is known, because measure sizes items from the
        // height. Until then the height is used as the width. The result is at least 1, so
        // onLayout never divides by zero.
        if (itemWidth <= 0 && adapter != null && adapter.getCount() > 0 && getHeight() > 0) {
            // The first item is measured once to learn the width that every item is laid out with.
            itemWidth = Math.max(1, measure(adapter.getView(0, null, this)).getMeasuredWidth());
        }
        return Math.max(1, itemWidth > 0 ? itemWidth : getHeight());
    }

    public int maxOffset() {
        if (adapter == null) {
            return 0;
        }
        // Example: 10 items of 200 px in a 720 px view give 2000 − 720 = 1280. Content narrower
        // than the view gives 0.
        return Math.max(0, adapter.getCount() * itemWidth() - getWidth());
    }

    public View measure(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec;
        // A fixed width is kept exactly and WRAP_CONTENT is measured freely. The height is always
        // exactly the list's height.
        if (params != null && params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            // An item as wide as the list would fill it alone: it is made square instead.
            widthSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        }
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return child;
    }

    public void addItem(int position, int index) {
        // poll returns null when no view is recycled, so the adapter inflates a new one. Index 0
        // prepends the view and -1 appends it.
        View child = adapter.getView(position, recycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The final true prevents the add from requesting another layout while this layout pass
        // runs.
        addViewInLayout(child, index, params, true);
        measure(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // New data: every attached item is bound again.
            for (int i = 0; i < getChildCount(); i++) {
                recycled.add(getChildAt(i));
            }
            removeAllViewsInLayout();
            // Clearing itemWidth makes the itemWidth() call below measure item 0 of the new data.
            itemWidth = 0;
            dataChanged = false;
        }
        // While a fling runs, this advances the Scroller and takes its current x.
        if (scroller.computeScrollOffset()) {
            offsetX = scroller.getCurrX();
        }
        int count = adapter.getCount();
        int width = itemWidth();
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        // Example: with width 200, offsetX 450 and a 720 px view, first = 450 / 200 = 2 and last =
        // min(count − 1, 1170 / 200 = 5), so positions 2 to 5 are shown.
        int first = count == 0 ? 0 : offsetX / width;
        int last = Math.min(count - 1, (offsetX + getWidth()) / width);
        // Items scrolled out on either side are detached and kept for reuse.
        while (getChildCount() > 0 && (firstPosition < first || firstPosition > last)) {
            recycled.add(getChildAt(0));
            removeViewsInLayout(0, 1);
            firstPosition++;
        }
        // Children past the last visible position are removed from the end.
        while (getChildCount() > 0 && firstPosition + getChildCount() - 1 > last) {
            recycled.add(getChildAt(getChildCount() - 1));
            removeViewsInLayout(getChildCount() - 1, 1);
        }
        // When nothing was kept, filling starts at first.
        if (getChildCount() == 0) {
            firstPosition = first;
        }
        // Earlier positions are prepended one by one until child 0 is the first visible position.
        while (firstPosition > first) {
            firstPosition--;
            addItem(firstPosition, 0);
        }
        // Positions are appended after the last attached child, up to last.
        for (int position = firstPosition + getChildCount(); position <= last; position++) {
            addItem(position, -1);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Example: position 2 at offsetX 450 starts at 400 − 450 = −50, partly hidden past the
            // left edge.
            int childLeft = (firstPosition + i) * width - offsetX;
            getChildAt(i).layout(childLeft, 0, childLeft + width, getHeight());
        }
        // The fling continues frame by frame until the Scroller reports that it is finished.
        if (!scroller.isFinished()) {
            post(flingStep);
        }
    }
}
