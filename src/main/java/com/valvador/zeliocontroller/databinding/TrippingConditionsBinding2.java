/*
 * Declares the outer binding for the tripping-conditions screen. It exposes the toolbar and holds
 * a protection model, an index and a trigger presenter, which TrippingConditionsBindingImpl passes
 * to its included content binding.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.TriggerPresenter;

public abstract class TrippingConditionsBinding2 extends ViewDataBinding {

    protected ProtectionViewModel model;
    protected int index;
    protected TriggerPresenter viewState;

    public final Toolbar toolbar;

    protected TrippingConditionsBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
    }

}
