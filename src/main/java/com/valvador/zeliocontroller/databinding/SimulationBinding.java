/*
 * Declares the outer binding for the simulation screen. It exposes the toolbar and keeps a
 * protection model, an index, a list view model and a running flag; SimulationBindingImpl
 * implements each abstract setter by storing the value, marking a dirty bit and requesting a
 * rebind.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.ListViewModel;

public abstract class SimulationBinding extends ViewDataBinding {

    protected ProtectionViewModel model;
    protected int index;
    protected ListViewModel state;
    /**
     * Boxed, so it can hold null as well as true or false.
     */
    protected Boolean running;

    public final Toolbar toolbar;

    protected SimulationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
    }

    public abstract void setModel(ProtectionViewModel model);

    public abstract void setState(ListViewModel state);

    public abstract void setRunning(Boolean running);

    public abstract void setIndex(int index);

}
