/*
 * Draws a vertical wheel of the adapter's labels and turns drags and flings into a pixel offset
 * that changes the current item row by row. Touch moves and the Scroller's steps both go through
 * doScroll. doScroll folds whole rows of offset into currentItem through setCurrentItem, so
 * listeners hear of each row passed. When a drag ends or a fling runs out, snap animates the
 * leftover offset back to 0. computeScroll drives the Scroller: on each frame it feeds the new
 * distance to doScroll and asks for another frame until the Scroller finishes.
 */
package com.melrilio.ucdealer.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item in the middle row is the current one; dragging or
 * flinging moves the items, and once they stop the nearest item snaps into the middle. Every change
 * of the current item, by scrolling or by setCurrentItem, is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    /** Space above and below the text of each row */
    private static final int ITEM_PADDING_DP = 8;
    private static final int SNAP_DURATION = 300;
    private static final int ITEMS_TEXT_COLOR = 0xFF999999;
    private static final int VALUE_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * Source of labels; null counts as no items.
     */
    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    /**
     * Rows that fit in the measured height; onDraw also draws one extra row beyond each edge.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private TextPaint itemsPaint;
    private TextPaint valuePaint;
    private Paint linePaint;
    /**
     * Height of one row in pixels: the font's full line height plus ITEM_PADDING_DP above and
     * below. Measuring, drawing and scrolling all work in these rows.
     */
    private int itemHeight;

    /** How far the items are moved from their rest place, in pixels; positive is downwards */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    /**
     * Y of the last touch point already applied to the offset.
     */
    private float lastTouchY;
    /**
     * Scroller position already applied, so each frame passes only the difference to doScroll.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
                context.getResources().getDisplayMetrics());
        itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setTextSize(textSize);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // The divider stroke is one eighth of the row padding, at least 1px.
        linePaint.setStrokeWidth(Math.max(1, padding / 8));
        Paint.FontMetricsInt fm = valuePaint.getFontMetricsInt();
        // E.g. if the font spans 50px from top to bottom and the padding is 16px, each row is
        // 82px.
        itemHeight = fm.bottom - fm.top + 2 * padding;

        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector follow the gesture and report a fling
                // on release.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only the vertical speed is used.
                fling((int) velocityY);
                return true;
            }
        });
    }

    /**
     * Shows the items of another adapter. The current index is kept as it is; a caller whose new
     * adapter is shorter clamps it with setCurrentItem.
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    /**
     * Rows shown at once; the wheel's height holds this many items.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item at index. An index outside the adapter's items is ignored. When
     * the item changes, the changing listeners are told the old and the new index.
     */
    public void setCurrentItem(int index) {
        // An empty adapter, or an index outside 0 to count-1, leaves the wheel as it is and
        // notifies no one.
        if (getItemsCount() == 0 || index < 0 || index >= getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterating over a copy lets a listener add listeners during the callback without breaking
        // the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(valuePaint.measureText(text)));
            }
        }
        // One itemHeight is added to the widest label as horizontal room.
        int width = maxTextWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // the band that marks the current row
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        // The lines span the full view width, padding included, and are drawn even when there are
        // no items.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Offset from a row's centre to the baseline that centres the glyphs vertically, since
        // ascent is negative.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One row more than half the visible count on each side, so rows sliding in at the edges
        // are drawn too: 5 visible rows draw indices current-3 to current+3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            String text = adapter.getItem(i);
            // Indices before the first item or after the last give null and are skipped.
            if (text == null) {
                continue;
            }
            // Rows sit itemHeight apart around the middle and all move by the current offset.
            float y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
            // The current item keeps the value paint only while it is within half a row of the
            // middle.
            boolean isValue = i == currentItem && Math.abs(scrollingOffset) < itemHeight / 2;
            canvas.drawText(text, centerX, y + baseline, isValue ? valuePaint : itemsPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled or empty, the gesture is still consumed but nothing is done.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // The detector is called first, so it sees every event. Only a down event stops any
        // running fling or snap, records the start y and keeps the parent from intercepting the
        // drag.
        if (gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            lastTouchY = event.getY();
            isScrollingPerformed = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Advancing by the whole pixels applied, rather than jumping to event.getY(),
                    // keeps the fractional remainder for the next move.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the release started a fling, the scroller is running, and computeScroll will
                // snap when the fling ends.
                if (scroller.isFinished()) {
                    snap();
                }
                break;
        }
        return true;
    }

    /**
     * Moves the items by delta pixels. The item nearest to the middle row becomes the current one;
     * at the first and the last item the wheel goes no further than half a row.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Whole rows within the offset, rounded to the nearest: with itemHeight 80, currentItem 5,
        // offset 0 and delta 130, round(1.625) = 2. That gives pos 3, with 130 - 160 = -30 left as
        // the offset.
        int count = Math.round(scrollingOffset / (float) itemHeight);
        // A positive offset moves the items down and brings earlier items into the middle, hence
        // the subtraction.
        int pos = currentItem - count;
        int last = getItemsCount() - 1;
        // Past either end, only the rows that exist are taken off the offset; what remains is then
        // capped.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos > last) {
            count = currentItem - last;
            pos = last;
        }
        scrollingOffset -= count * itemHeight;
        // E.g. with 80px rows, at item 0 a delta of 130 from offset 0 leaves an offset of 130,
        // which is capped to 40.
        int limit = itemHeight / 2;
        if (pos == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
        } else if (pos == last && scrollingOffset < -limit) {
            scrollingOffset = -limit;
        }
        if (pos != currentItem) {
            // setCurrentItem notifies the listeners and redraws. Otherwise only the offset
            // changed, and a redraw is enough.
            setCurrentItem(pos);
        } else {
            invalidate();
        }
    }

    private void fling(int velocityY) {
        // The scroller starts at 0, so lastScrollY restarts there too.
        lastScrollY = 0;
        // A fling is bounded to the length of the whole list in either direction; doScroll still
        // stops at the ends.
        int max = itemHeight * getItemsCount();
        scroller.forceFinished(true);
        scroller.fling(0, 0, 0, velocityY, 0, 0, -max, max);
        // The redraw calls computeScroll, which runs the fling frame by frame.
        postInvalidateOnAnimation();
    }

    /**
     * Brings the current item back into the middle row.
     */
    private void snap() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            scroller.forceFinished(true);
            // Scrolling by the negated offset brings it to 0 over SNAP_DURATION ms: an offset of
            // -30 scrolls 30px down.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SNAP_DURATION);
            postInvalidateOnAnimation();
        } else {
            isScrollingPerformed = false;
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw and does nothing once the scroller has stopped.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // When a fling ends, this starts the snap. When the snap's own scroll ends, snap
                // is called again and, with no offset left, goes no further.
                snap();
            } else {
                // Keep the frames coming until the scroller finishes.
                postInvalidateOnAnimation();
            }
        }
    }
}
