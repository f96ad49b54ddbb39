/*
 * Animates up to three horizontal bars, each described by a RowState, once their containers have
 * been laid out. For each non-null bar, animateAll calls animateBar, which writes the formatted
 * value into the hint view and registers a pre-draw listener on the container. When the container
 * reports a width, the listener picks which of the two text views is the filled part, derives a
 * fill ratio and a gradient background, then animates the filled and empty widths over 700 ms so
 * that together they span the container.
 */
package com.valvador.zeliocontroller.ui.alarm.diagnose;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.settings.RowState;
import com.valvador.zeliocontroller.helper.AlarmCurves;

public class BarAnimator {

    /**
     * Any argument may be null; animateAll skips null bars, so a row with a single bar passes null
     * for the other two.
     */
    public BarAnimator(RowState mainBar, RowState lsBar, RowState hsBar) {
        this.firstBar = mainBar;
        this.secondBar = lsBar;
        this.thirdBar = hsBar;
    }

    private final RowState firstBar, secondBar, thirdBar;

    /**
     * Does nothing unless ControllerHolder currently holds settings; the settings themselves are
     * not read further here.
     */
    private void animateBar(final RowState rowState) {
        ControllerSettings controllerSettings = ControllerHolder.getInstance().alarmLiveData.getValue();
        if (controllerSettings == null) {
            return;
        }
        rowState.getHint().setText(AlarmCurves.formatAnyValue(rowState.getPosition(), rowState.getThreshold()));
        // Widths are zero before layout, so the sizing work is deferred to the container's
        // pre-draw callback rather than done at once.
        rowState.getContainer().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int finalWidth = rowState.getContainer().getWidth();
                // Wait until the container has been measured
                if (finalWidth > 0) {
                    // Removing the listener first keeps the animation from starting again on every
                    // later draw pass.
                    rowState.getContainer().getViewTreeObserver().removeOnPreDrawListener(this);
                    TextView firstView;
                    TextView secondView;
                    // Single-limit types fill from the label side and leave the value view as the
                    // empty part; other types fill from the value view.
                    if (AlarmCurves.isSingleLimitType(rowState.getPosition())) {
                        firstView = rowState.getLabel();
                        secondView = rowState.getValueView();
                    } else {
                        firstView = rowState.getValueView();
                        secondView = rowState.getLabel();
                    }
                    final TextView filledView = firstView;
                    final TextView emptyView = secondView;
                    float ratio = 0;
                    //If value enabled, full bar
                    if (rowState.isEnabled()) {
                        ratio = 1;
                    } else {
                        // Otherwise the ratio comes from the curve and is clamped to 0..1, e.g.
                        // 1.3 becomes 1 and -0.2 becomes 0.
                        ratio = AlarmCurves.interpolate(rowState.getRatio(), rowState.getPosition(), rowState.getThreshold());
                        if (ratio > 1) {
                            ratio = 1;
                        }
                        if (ratio < 0) {
                            ratio = 0;
                        }
                    }
                    // Gray when isHidden is false; when isHidden is true and the bar is not
                    // enabled it is green, turning red for span 3 or amber for span 1 or 2 once
                    // the ratio reaches exactly 1; enabled bars are amber for span 1 or 2 and red
                    // for any other span.
                    int color = R.drawable.bg_gray_gradient;
                    //If disabled, grey bar
                    if (!rowState.isHidden()) {
                        color = R.drawable.bg_gray_gradient;
                    } else if (!rowState.isEnabled()) {
                        color = R.drawable.bg_green_gradient;
                        if ((rowState.getSpan() == 3) && (ratio == 1)) {
                            color = R.drawable.bg_red_gradient;
                        } else if (((rowState.getSpan() == 2) || (rowState.getSpan() == 1)) && (ratio == 1)) {
                            color = R.drawable.bg_amber_gradient;
                        }
                    } else {
                        if ((rowState.getSpan() == 2) || (rowState.getSpan() == 1)) {
                            color = R.drawable.bg_amber_gradient;
                        } else {
                            color = R.drawable.bg_red_gradient;
                        }
                    }
                    filledView.setBackgroundResource(color);
                    // With a 400 px container and ratio 0.5 the filled width is 200; with ratio
                    // 0.1 it would be 40, but it is raised to the hint width, say 60, so the hint
                    // text still fits.
                    final int f = (int) (finalWidth * ratio);
                    int value = f;
                    if (f < rowState.getHint().getWidth()) {
                        value = rowState.getHint().getWidth();
                    }
                    if (value >= rowState.getHint().getWidth()) {
                        filledView.setText(AlarmCurves.formatAnyValue(rowState.getPosition(), rowState.getThreshold()));
                    }
                    final ViewGroup.LayoutParams layoutParams = filledView.getLayoutParams();
                    final ViewGroup.LayoutParams emptyParams = emptyView.getLayoutParams();
                    // Each frame sets the filled width to the current animated value and the empty
                    // width to the rest of the container, e.g. at 150 of 200 the empty view gets
                    // 250 of a 400 px container.
                    ValueAnimator animator = ValueAnimator.ofInt(0, value);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer intValue = (Integer) animation.getAnimatedValue();
                            layoutParams.width = intValue;
                            filledView.setLayoutParams(layoutParams);

                            emptyParams.width = finalWidth - intValue;
                            emptyView.setLayoutParams(emptyParams);
                        }
                    });

                    animator.setDuration(700);
                    animator.start();
                    // Returning false while unmeasured cancels this draw pass, so the listener
                    // runs again on the next one.
                    return true;
                }
                return false;
            }
        });

    }

    public void animateAll() {
        if (firstBar != null) {
            animateBar(firstBar);
        }
        if (secondBar != null) {
            animateBar(secondBar);
        }
        if (thirdBar != null) {
            animateBar(thirdBar);
        }
    }
}
