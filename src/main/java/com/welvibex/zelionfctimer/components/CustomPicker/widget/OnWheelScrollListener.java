package com.welvibex.zelionfctimer.components.CustomPicker.widget;

import android.widget.LinearLayout;

/**
 * Told when the wheel starts moving and when it has settled on its current item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel, LinearLayout mainLayout);

    void onScrollingFinished(WheelView wheel, LinearLayout mainLayout);
}
