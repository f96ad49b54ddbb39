package com.valvador.zeliocore.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over a list of items; subclasses supply getView. Also named ItemAdapter. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
