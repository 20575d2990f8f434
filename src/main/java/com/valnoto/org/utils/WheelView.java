/*
 * The state is the currentItem index plus scrollingOffset. onDraw rebuilds itemsLayout around the
 * current item and draws it shifted by that offset. A drag goes straight to doScroll, which turns
 * each whole item passed into a setCurrentItem call, firing the changing listeners, and keeps the
 * remainder as the offset. A fling drives a Scroller that scrollStep replays frame by frame
 * through the same doScroll, and justify then animates the offset back to 0 so the wheel rests on
 * an item.
 */
package com.valnoto.org.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.valnoto.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the current item sits in the middle, visibleItems items are shown, a drag
 * or fling turns it and it settles on the nearest item. Items are views; with a WheelAdapter each
 * item is a text view. MusicWheelView and AdressWheelView extend it with their own adapter and
 * listener types.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_SIZE_SP = 20;
    private static final int SCROLLING_DURATION = 400;

    private WheelAdapter adapter;
    /**
     * setCurrentItem keeps this within 0 to count - 1; setAdapter does not reset it.
     */
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private int textSize;
    /**
     * 0 means unknown, so getItemHeight measures again; invalidateWheel sets it back to 0 when the
     * items or the text change.
     */
    private int itemHeight = 0;

    /** Distance in pixels the wheel is turned away from the current item. */
    private int scrollingOffset;
    /**
     * Advanced by the whole pixels applied rather than set to the raw y, so the fractions lost to
     * the int cast add up in later moves.
     */
    private float lastTouchedY;
    /**
     * The scroller position already applied. It is reset to 0 before each fling or justify because
     * both start the scroller at 0.
     */
    private int lastScrollY;
    /**
     * Tells scrollStep whether the running scroller is the settle, which ends the scroll, or a
     * fling, which justify must follow.
     */
    private boolean justifying;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /** Holds the item views drawn around the current item; it is never attached to a window. */
    private final LinearLayout itemsLayout;
    private final Drawable centerDrawable;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 sp in pixels, scaled by the display density and the font scaling.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
        setBackgroundResource(R.drawable.wheel_bg);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // A fling may travel at most one full turn of all items either way; max(count, 1)
                // keeps the range above 0 when there are no items.
                int range = getItemHeight() * Math.max(getItemsCount(), 1);
                // The velocity is negated because scrollStep applies the last y minus the current
                // y, so a downward fling turns the wheel the same way as a downward drag.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
                justifying = false;
                post(scrollStep);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidateWheel();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Number of items; the subclasses count their own adapter's. */
    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * The view of the item at index, or of an empty slot when index is -1. convertView is an
     * earlier item view that may be reused.
     */
    protected View getItemView(int index, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : newItemView();
        String text = index >= 0 ? adapter.getItem(index) : null;
        item.setText(text == null ? "" : text);
        return item;
    }

    private TextView newItemView() {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xFF333333);
        item.setLines(1);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A third of the text size is added above and below; getItemHeight falls back to textSize
        // * 5 / 3 when nothing can be measured.
        item.setPadding(0, textSize / 3, 0, textSize / 3);
        return item;
    }

    /** Size in pixels of the items' text. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Only newItemView applies textSize, so existing rows would keep their old size; they are
        // dropped and buildItems makes new ones.
        itemsLayout.removeAllViews();
        invalidateWheel();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateWheel();
    }

    /** A cyclic wheel goes on from the last item to the first and back. */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item and tells the changing listeners. An index out of range wraps
     * round on a cyclic wheel and is ignored on another.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no adapter or no items nothing changes, so setAdapter must come before
        // setCurrentItem.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Negatives wrap too: -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The loop walks a copy, so a listener may add listeners without breaking it.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** The items changed: measures and draws them again. */
    protected void invalidateWheel() {
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /** Puts the views of the current item and its neighbours, one more each side, in itemsLayout. */
    private void buildItems() {
        // The old rows are handed back to getItemView as convertView, so each frame reuses views
        // instead of making new ones.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 5 visible items half is 3, so 7 rows are built, from current - 3 to current + 3,
        // with one spare on each side to fill a row that is partly turned into view.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (isCyclic && count > 0) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                index = -1;
            }
            View item = getItemView(index, old.isEmpty() ? null : old.remove(0), itemsLayout);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void layoutItems(int width) {
        buildItems();
        // Before the view is laid out its width is 0, so the rows take their natural width; the
        // height is unbounded, so each row gets its own wrap height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    protected int getItemHeight() {
        if (itemHeight == 0) {
            layoutItems(getWidth());
            if (itemsLayout.getChildCount() > 0) {
                // The first row's height stands for every row.
                itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            }
            if (itemHeight == 0) {
                // Used when there are no rows to measure, for example with no adapter; 60 px text
                // gives 100.
                itemHeight = textSize * 5 / 3;
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = textSize * 4;
        }
        // The wanted height is visibleItems rows, for example 5 rows of 100 px plus the padding;
        // an exact size from the parent replaces it and an at-most size caps it.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
        centerDrawable.draw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        // Rebuilt on every draw so that the rows follow currentItem after each scroll step.
        layoutItems(getWidth());
        int half = visibleItems / 2 + 1;
        canvas.save();
        canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        // The current item is row half of itemsLayout, with its top at half * itemHeight. With a
        // height of 500, rows of 100 and half 3, the shift is 250 - 50 - 300 = -100, which puts
        // that row at 200 to 300, centred, and then scrollingOffset moves it.
        canvas.translate(0, center - itemHeight / 2 - half * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Events are still consumed while the wheel is disabled or empty, so nothing below
            // receives them.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // A touch stops any fling or settle in progress, so the finger takes over wherever
                // the wheel is.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance != 0) {
                    doScroll(distance);
                    lastTouchedY += distance;
                }
                break;
        }
        // The detector returns true for a fling, which justifies itself when it ends; any other
        // release, a tap included, justifies here.
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /** Turns the wheel by delta pixels; each whole item passed makes the next one current. */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset + delta;
        // The next item becomes current once the wheel is past half a row. With 100 px rows, an
        // offset of 130 gives passed 1 with 30 left over, and an offset of 60 gives passed 1 with
        // -40 left over. A positive delta, from a drag down, moves to earlier items.
        int passed = Math.round((float) offset / itemHeight);
        int count = getItemsCount();
        int index = currentItem - passed;
        if (!isCyclic) {
            // On a wheel that is not cyclic, index is clamped to the items and passed is worked
            // out again from it, so the offset keeps the rest of the turn.
            index = Math.max(0, Math.min(count - 1, index));
            passed = currentItem - index;
        }
        offset -= passed * itemHeight;
        if (!isCyclic) {
            // At either end the wheel turns no more than half an item further.
            if ((index == 0 && offset > 0) || (index == count - 1 && offset < 0)) {
                // For example, at item 0 a pull of 130 px with 100 px rows is held at 50.
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
            }
        }
        // setCurrentItem clears scrollingOffset, so the offset can only be stored after it.
        setCurrentItem(index);
        scrollingOffset = offset;
        invalidate();
    }

    /** Turns the wheel back or on to the nearest item, then ends the scrolling. */
    private void justify() {
        lastScrollY = 0;
        if (Math.abs(scrollingOffset) < 1) {
            finishScrolling();
            return;
        }
        justifying = true;
        scroller.forceFinished(true);
        // The scroller runs from 0 to scrollingOffset and scrollStep applies the negative of each
        // step, so an offset of 30 is brought back to 0 over SCROLLING_DURATION.
        scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
        post(scrollStep);
    }

    private void finishScrolling() {
        justifying = false;
        invalidate();
    }

    /** One frame of a fling or of the justifying: applies what the scroller moved since the last. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int currentY = scroller.getCurrY();
            int delta = lastScrollY - currentY;
            lastScrollY = currentY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                // Runs again on the next animation frame until the scroller ends.
                postOnAnimation(this);
            } else if (justifying) {
                // The settle is over; the offset is set to exactly 0 so the wheel rests on the
                // item.
                scrollingOffset = 0;
                finishScrolling();
            } else {
                // A fling has run out, perhaps between items, so the wheel settles next.
                justify();
            }
        }
    };
}
