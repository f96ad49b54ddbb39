package com.welvibex.zelionfctimer.components.CustomPicker.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the wheel adapters: one text row per item.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private int textSize = 18;
    private int gravity = Gravity.CENTER;
    private int itemWidth;

    protected AbstractWheelTextAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * An index outside the items gives an empty row.
     */
    public View getItem(int index) {
        TextView view = new TextView(context);
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setGravity(gravity);
        view.setMinWidth(itemWidth);
        return view;
    }
}
