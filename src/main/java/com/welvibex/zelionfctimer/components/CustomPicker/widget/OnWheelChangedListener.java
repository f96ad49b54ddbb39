package com.welvibex.zelionfctimer.components.CustomPicker.widget;

import android.widget.LinearLayout;

/**
 * Told each time the wheel's current item changes; mainLayout is the wheel's own item layout.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue, LinearLayout mainLayout);
}
