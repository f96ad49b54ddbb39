/*
 * A ViewPager that ignores touch while pagingEnabled is false, which is its initial value. Both
 * touch hooks short-circuit to false without calling the parent, so swipes neither change the page
 * nor get consumed, and only code can move the pager.
 */
package com.welvibex.zelionfctimer.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipableViewPager  extends ViewPager{
    private boolean pagingEnabled=false;
    public NonSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
