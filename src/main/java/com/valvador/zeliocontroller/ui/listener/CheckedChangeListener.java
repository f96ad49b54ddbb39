/*
 * Forwards a compound button's checked-state change, plus a position fixed at construction, to one
 * shared callback, so a single handler can tell which row changed.
 */
package com.valvador.zeliocontroller.ui.listener;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckedChangeCallback callback;
    final int                   position;

    public interface CheckedChangeCallback {
        void onItemChecked(int position, CompoundButton view, boolean isChecked);
    }

    public CheckedChangeListener(CheckedChangeCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.onItemChecked(position, buttonView, isChecked);
    }
}
