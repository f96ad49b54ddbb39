/*
 * Declares the binding for the event list screen. It exposes the toolbar, the linear layout that
 * holds event items and the index message text view; there are no variables, so the code holding
 * the binding fills these views.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class EventListBinding extends ViewDataBinding {

    public final TextView indexMsgView;

    public final LinearLayout itemLayout;

    public final Toolbar toolbar;

    protected EventListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView indexMsgView, LinearLayout itemLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.indexMsgView = indexMsgView;
        this.itemLayout = itemLayout;
        this.toolbar = toolbar;
    }
}
