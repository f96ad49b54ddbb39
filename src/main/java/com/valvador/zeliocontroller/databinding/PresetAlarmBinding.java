/*
 * Abstract binding for the fragment_preset_alarm layout that exposes its name input field. It
 * declares two variables, an AlarmRowViewModel presenter and a SettingsViewModel, set through
 * abstract methods that PresetAlarmBindingImpl implements. The protected fields keep whatever
 * those setters last stored. The inflate methods build the binding from the layout, and the
 * shorter form uses DataBindingUtil's default component.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.AlarmRowViewModel;
import com.valvador.zeliocontroller.ui.alarm.SettingsViewModel;

public abstract class PresetAlarmBinding extends ViewDataBinding {
    public final EditText nameInput;

    /**
     * Presenter whose alarms and label the subclass reads when it rebinds, and whose methods its
     * click handling calls.
     */
    protected AlarmRowViewModel presenter;
    protected SettingsViewModel viewModel;

    protected PresetAlarmBinding(DataBindingComponent bindingComponent,
                                 View root,
                                 int localFieldCount,
                                 EditText nameInput) {
        super(bindingComponent, root, localFieldCount);
        this.nameInput = nameInput;
    }

    public abstract void setPresenter(AlarmRowViewModel presenter);

    public static PresetAlarmBinding inflate(LayoutInflater inflater,
                                             ViewGroup root,
                                             boolean attachToRoot) {
        return PresetAlarmBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PresetAlarmBinding inflate(LayoutInflater inflater,
                                             ViewGroup root,
                                             boolean attachToRoot,
                                             DataBindingComponent bindingComponent) {
        // The cast fails with ClassCastException if the layout's binding is not this type.
        return (PresetAlarmBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_preset_alarm, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(com.valvador.zeliocontroller.ui.alarm.SettingsViewModel viewModel);
}
