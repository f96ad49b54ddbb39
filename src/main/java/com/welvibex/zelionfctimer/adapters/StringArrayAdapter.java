/*
 * Adapts a String array to list-style widgets, one row per element showing the element's text in a
 * TextView. getView reuses recycled row views and reaches their label through a ViewHolder stored
 * in the view tag. BaseAdapter's default drop-down view also comes from getView.
 */
package com.welvibex.zelionfctimer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

/**
 *  String[] 에 대한 값변환 어댑터
 *
 */
public class StringArrayAdapter extends BaseAdapter {
    private final String[] items;
    private final LayoutInflater inflater;

    /**
     * 생성자
     */
    public StringArrayAdapter(Context context, String[] items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(int index) {
        return this.items[index];
    }

    @Override
    public long getItemId(int id) {
        // The position serves as the row id.
        return id;
    }

    /**
     * 뷰리스트 참조 반환
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's root layout params are dropped; the
            // holder spares a findViewById on every later reuse.
            convertView = inflater.inflate(R.layout.spinner_rows, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.spinnerText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(this.items[position]);
        return convertView;
    }

    /**
     * 태그 구조체 설정
     */
    static class ViewHolder {
        TextView label;
    }
}
