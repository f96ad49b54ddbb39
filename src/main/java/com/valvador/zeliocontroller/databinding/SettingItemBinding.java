package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.alarm.ItemActionsPresenter;

/**
 * Binding base for the list_item_cs row (one saved or received controller setting); ListItemCsBinding
 * fills it.
 */
public abstract class SettingItemBinding extends ViewDataBinding {
    public final TextView nameText;
    public final TextView dateText;

    protected ControllerSettingsRecord item;
    protected ItemActionsPresenter actionHandler;

    protected SettingItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView nameText, TextView dateText) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
        this.dateText = dateText;
    }

    public static SettingItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (SettingItemBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_cs, root, attachToRoot);
    }

    public abstract void setItem(ControllerSettingsRecord item);
    public abstract void setActionHandler(ItemActionsPresenter actionHandler);
}
