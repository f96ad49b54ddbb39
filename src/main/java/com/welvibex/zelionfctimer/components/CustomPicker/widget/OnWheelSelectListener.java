package com.welvibex.zelionfctimer.components.CustomPicker.widget;

/**
 * Told when the user taps a visible row of the wheel.
 */
public interface OnWheelSelectListener {
    void onItemSelected(WheelView wheel, int itemIndex);
}
