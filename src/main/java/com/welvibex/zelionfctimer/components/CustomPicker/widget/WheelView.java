package com.welvibex.zelionfctimer.components.CustomPicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.components.CustomPicker.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing visibleItems rows with the current item in the middle. Dragging moves
 * it row by row and it settles on the nearest row; tapping a row reports it to the select
 * listeners. A disabled wheel ignores touches.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean increaseCentralItemHeight;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelSelectListener> selectListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final int touchSlop;
    private float lastY;
    private float downY;
    private float offset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setToIncreaseCentralItemHeight(boolean increase) {
        increaseCentralItemHeight = increase;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count > 0) {
            index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index, this);
            }
        }
        rebuild();
    }

    /**
     * Moves to the item; when animated, the scroll listeners are told of the start and, once the
     * wheel has settled, of the end.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (!animated) {
            setCurrentItem(index);
            return;
        }
        startScrolling();
        setCurrentItem(index);
        post(new Runnable() {
            @Override
            public void run() {
                finishScrolling();
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addSelectListener(OnWheelSelectListener listener) {
        selectListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void startScrolling() {
        scrolling = true;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this, this);
        }
    }

    private void finishScrolling() {
        scrolling = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this, this);
        }
    }

    /** The item shown at a row, or -1 for an empty row past the ends of a non-cyclic wheel. */
    private int itemAt(int row) {
        int count = adapter.getItemsCount();
        int index = currentItem + row - visibleItems / 2;
        if (cyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = 0; row < visibleItems; row++) {
            View item = adapter.getItem(itemAt(row));
            boolean central = row == visibleItems / 2;
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(central ? Color.BLACK : Color.GRAY);
                if (central && increaseCentralItemHeight) {
                    ((TextView) item).setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
            float weight = central && increaseCentralItemHeight ? 1.4f : 1f;
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, weight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || getHeight() == 0) {
            return false;
        }
        float rowHeight = (float) getHeight() / visibleItems;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling();
                }
                if (scrolling) {
                    offset += event.getY() - lastY;
                    while (Math.abs(offset) >= rowHeight && moveBy(offset > 0 ? -1 : 1)) {
                        offset += offset > 0 ? -rowHeight : rowHeight;
                    }
                    if (Math.abs(offset) >= rowHeight) {
                        offset = 0;
                    }
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setTranslationY(offset);
                    }
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    if (Math.abs(offset) > rowHeight / 2) {
                        moveBy(offset > 0 ? -1 : 1);
                    }
                    offset = 0;
                    rebuild();
                    finishScrolling();
                } else {
                    int index = itemAt((int) (event.getY() / rowHeight));
                    if (index >= 0) {
                        for (OnWheelSelectListener listener : selectListeners) {
                            listener.onItemSelected(this, index);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    offset = 0;
                    rebuild();
                    finishScrolling();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves one row; false at the ends of a non-cyclic wheel. */
    private boolean moveBy(int step) {
        int next = currentItem + step;
        if (!cyclic && (next < 0 || next >= adapter.getItemsCount())) {
            return false;
        }
        setCurrentItem(next);
        return true;
    }
}
