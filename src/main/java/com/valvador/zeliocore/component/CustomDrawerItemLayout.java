/*
 * A LinearLayout that recolours its direct children while it is being pressed. On touch-down, text
 * views get the primary text colour, image views get a primary colour filter and any other child
 * gets a primary background. On up or cancel, text and images go back to the normal control colour
 * and other children to a white background. Nested grandchildren are not touched.
 */
package com.valvador.zeliocore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocore.R;

public class CustomDrawerItemLayout extends LinearLayout {
    public CustomDrawerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void tintChildren(boolean tint) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof TextView){
                ((TextView) child).setTextColor(getContext().getResources().getColor(tint? R.color.set_primary : R.color.set_control_normal));
            } else if(child instanceof ImageView) {
                ((ImageView) child).setColorFilter(getContext().getResources().getColor(tint? R.color.set_primary : R.color.set_control_normal));
            } else {
                // Any child that is neither a TextView nor an ImageView, such as a divider, is
                // coloured through its background instead.
                child.setBackgroundColor(getContext().getResources().getColor(tint? R.color.set_primary : R.color.AppWhite));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            tintChildren(true);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            tintChildren(false);
        }
        // The reset on up or cancel depends on this view receiving the rest of the gesture.
        // Android delivers that only when ACTION_DOWN returns true, which LinearLayout's own
        // handling does when the view is clickable.
        return super.onTouchEvent(e);
    }

}
