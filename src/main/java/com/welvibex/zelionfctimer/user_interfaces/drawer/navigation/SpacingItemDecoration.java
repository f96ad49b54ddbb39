/*
 * Adds the same gap on all four sides of each RecyclerView item, read once from a dimension
 * resource as whole pixels. With an 8 px dimension, each item gets 8 px on every side, so
 * neighbouring items end up 16 px apart.
 */
package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacingPx;

    private SpacingItemDecoration(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    public SpacingItemDecoration(Context context, int spacingResId) {
        this(context.getResources().getDimensionPixelSize(spacingResId));
    }

    @Override
    public void getItemOffsets(
            final Rect outRect,
            final View view,
            final RecyclerView parent,
            final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.set(spacingPx, spacingPx, spacingPx, spacingPx);
    }
}
