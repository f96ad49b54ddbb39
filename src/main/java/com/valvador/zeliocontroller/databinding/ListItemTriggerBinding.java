/*
 * Declares the abstract binding for the list_item_trigger layout. It exposes the row's icon,
 * title, subtitle, status text, toggle switch and container as public final views. It also keeps
 * protected variables for an AlarmMessage action, an Alarm trigger, two ProtectionSettings, an int
 * type, an enabled flag and a TriggerViewModel. Each variable has an abstract setter that a
 * concrete subclass implements to store the value and update the views. The inflate() methods
 * create the instance through DataBindingUtil for this layout.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.viewmodel.alarm.AlarmMessage;
import com.valvador.zeliocontroller.ui.alarm.TriggerViewModel;

public abstract class ListItemTriggerBinding extends ViewDataBinding {

    public static ListItemTriggerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListItemTriggerBinding inflate(LayoutInflater inflater,
                                                 android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToParent false, so the returned root is attached
        // to nothing and the caller must add it to a parent itself. LayoutInflater also does not
        // apply the layout root's own layout parameters when no parent is given.
        return (ListItemTriggerBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_trigger,
                null, false, bindingComponent);
    }

    public final ImageView icon;
    public final LinearLayout container;
    public final TextView title;
    public final TextView status;
    public final TextView subtitle;
    public final SwitchCompat toggle;
    protected AlarmMessage action;
    protected Alarm trigger;
    protected ProtectionSettings item;
    protected ProtectionSettings secondaryItem;
    protected int type;
    protected Boolean enabled;
    protected TriggerViewModel viewModel;

    protected ListItemTriggerBinding(android.databinding.DataBindingComponent bindingComponent,
                                     View root,
                                     int localFieldCount,
                                     ImageView icon,
                                     TextView title,
                                     SwitchCompat toggle,
                                     TextView subtitle,
                                     LinearLayout container,
                                     TextView status) {
        // The view parameters come in the order icon, title, toggle, subtitle, container, status,
        // which differs from the field order. A subclass must pass its mapped views in this
        // parameter order.
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.title = title;
        this.toggle = toggle;
        this.subtitle = subtitle;
        this.container = container;
        this.status = status;
    }

    public abstract void setAction(AlarmMessage action);
    public abstract void setTrigger(Alarm trigger);
    public abstract void setItem(ProtectionSettings item);
    public abstract void setViewModel(TriggerViewModel viewModel);
    public abstract void setSecondaryItem(ProtectionSettings secondaryItem);
    public abstract void setEnabled(Boolean enabled);
    public abstract void setType(int type);
}
