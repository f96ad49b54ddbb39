/*
 * A LinearLayoutManager whose smooth scrolls to a position run much faster than stock. Each call
 * builds a LinearSmoothScroller that gives 1 ms per inch of travel, where the stock scroller uses
 * 25, and leaves scroll direction to this manager. Its only constructor is the attribute-set one,
 * so it is meant to be named from a layout's layoutManager attribute.
 */
package com.valvador.zeliocore.component;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * Speed of scrolling is calculated manual in LinearLayoutManager
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This returns milliseconds per pixel. For example, at densityDpi 480 each pixel
                // takes about 0.0021 ms, so 960 px scroll in about 2 ms.
                return 1f / (float)displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating lets the scroller know whether the target lies before or after the
                // current rows.
                return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        // The scroller's target must be set before it is started.
        startSmoothScroll(linearSmoothScroller);

    }
}
