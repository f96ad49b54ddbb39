/*
 * Passes each click, plus the position captured at construction, on to a shared ClickCallback, so
 * one handler can serve many items.
 */
package com.valvador.zeliocontroller.ui.listener;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    final ClickCallback callback;
    final int           position;

    public interface  ClickCallback {
        void onItemClicked(int position, View view);
    }
    public ClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClicked(position, view);
    }

}
