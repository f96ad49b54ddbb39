package com.valvador.zeliocore.listener;

import android.view.View;

/**
 * A common click listener which provides position of the view.
 */
public final class PositionClickListener implements View.OnClickListener {
    /** Callback for click */
    final PositionCallback callback;
    /** Position of the item */
    final int position;

    /**
     * The position is fixed at construction, so rebind the listener when the item moves. The
     * callback must be non-null, as onClick calls it unchecked.
     */
    public PositionClickListener(PositionCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    /**
     * Callback for on  item click
     */
    public interface PositionCallback {
        /**
         * Method is called on every click of item
         * @param position the position of the item
         * @param v the view clicked
         */
        void onPositionClick(int position, View v);
    }

    @Override
    public void onClick(View v) {
        callback.onPositionClick(position, v);
    }
}
