package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Declares the binding for the history screen. It exposes a recycler view for the entries, an info
 * text view and the toolbar; it declares no variables, so the code holding the binding fills these
 * views.
 */
public abstract class HistoryBinding extends ViewDataBinding {

    public final TextView infoText;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    protected HistoryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView recyclerView, TextView infoText, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.infoText = infoText;
        this.toolbar = toolbar;
    }
}
