package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter;

/**
 * Binding base for the content_diagnose_tripping_condition layout; TriggerItemBinding fills it.
 */
public abstract class DiagnoseTcBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final LinearLayout contentRoot;
    public final TextView stateText;
    public final SwitchCompat enabledSwitch;
    public final LinearLayout triggerList;

    protected ProtectionViewModel viewModel;
    protected DiagnoseTcPresenter item;
    protected int position;

    protected DiagnoseTcBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout rootLayout,
            LinearLayout contentRoot, TextView stateText, SwitchCompat enabledSwitch, LinearLayout triggerList) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.contentRoot = contentRoot;
        this.stateText = stateText;
        this.enabledSwitch = enabledSwitch;
        this.triggerList = triggerList;
    }

    public abstract void setViewModel(ProtectionViewModel viewModel);
    public abstract void setItem(DiagnoseTcPresenter item);
    public abstract void setPosition(int position);
}
