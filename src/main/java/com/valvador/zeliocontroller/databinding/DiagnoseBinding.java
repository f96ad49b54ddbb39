/*
 * Declares the outer binding for the diagnose screen. It exposes the toolbar and keeps a
 * protection model, an index and a presenter; DiagnoseBindingImpl implements each abstract setter
 * by storing the value, marking its dirty bit and requesting a rebind.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter;

public abstract class DiagnoseBinding extends ViewDataBinding {

    /**
     * Protected so the subclass reads these when it forwards them to the included content binding.
     */
    protected ProtectionViewModel model;
    protected int index;
    protected DiagnoseTcPresenter viewState;

    public final Toolbar toolbar;

    protected DiagnoseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
    }

    public abstract void setModel(ProtectionViewModel model);

    public abstract void setViewState(DiagnoseTcPresenter viewState);

    public abstract void setIndex(int index);

}
