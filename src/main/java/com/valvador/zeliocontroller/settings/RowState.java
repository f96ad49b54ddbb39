/*
 * Mutable holder for one row's layout and display state. It stores the row's position, size ratio,
 * span and threshold, its label, value and hint views, its container layout, and hidden, enabled
 * and checked flags. It keeps only what the setters give it and returns that through the getters.
 * There are no checks and no defaults beyond Java's zero, false and null.
 */
package com.valvador.zeliocontroller.settings;

import android.widget.LinearLayout;
import android.widget.TextView;

public class RowState {

    private int position;
    private float ratio;
    private int span;
    /**
     * The views are held by reference, so they stay reachable as long as this state is.
     */
    private TextView label, valueView, hint;
    private boolean hidden, enabled, checked;
    private LinearLayout container;
    private float threshold;

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public void setHint(TextView hint) {
        this.hint = hint;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public TextView getLabel() {
        return label;
    }

    public TextView getValueView() {
        return valueView;
    }

    public TextView getHint() {
        return hint;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getPosition() {
        return position;
    }

    public int getSpan() {
        return span;
    }

    public float getRatio() {
        return ratio;
    }

}
