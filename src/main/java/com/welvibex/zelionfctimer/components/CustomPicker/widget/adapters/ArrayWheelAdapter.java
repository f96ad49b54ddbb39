package com.welvibex.zelionfctimer.components.CustomPicker.widget.adapters;

import android.content.Context;

/**
 * Shows the given items, one per row.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this(context, items, 0);
    }

    public ArrayWheelAdapter(Context context, T[] items, int itemWidth) {
        super(context, itemWidth);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
