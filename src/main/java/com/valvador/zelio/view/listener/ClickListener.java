/*
 * Turns a View click into a call to ClickCallback.handleClick with the fixed integer id given at
 * construction, so one callback can serve several views and tell them apart.
 */
package com.valvador.zelio.view.listener;

import android.view.View;

public final class ClickListener implements android.view.View.OnClickListener {
    final int viewId;
    final ClickCallback callback;
    public ClickListener(ClickCallback callback, int viewId) {
        this.callback = callback;
        this.viewId = viewId;
    }
    @Override
    public void onClick(android.view.View view) {
        callback.handleClick(viewId, view);
    }

    public static interface ClickCallback {
        public void handleClick(int viewId, View view);
    }
}
