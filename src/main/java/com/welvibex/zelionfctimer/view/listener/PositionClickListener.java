/*
 * Forwards a view click to a callback together with a list position fixed when the listener is
 * built, so one callback can serve many items.
 */
package com.welvibex.zelionfctimer.view.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public interface ItemClickCallback {

        void onItemClick(int position, View target);
    }

    /**
     * Both fields are set once in the constructor, so each listener stays bound to one index.
     */
    final ItemClickCallback callback;
    final int position;

    @Override
    public void onClick(final View v) {
        callback.onItemClick(position, v);
    }

    public PositionClickListener(final ItemClickCallback callback, final int position) {
        this.callback = callback;
        this.position = position;
    }
}
