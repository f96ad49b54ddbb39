/*
 * Abstract binding for the list_item_alarm layout that exposes its title text view and icon image
 * view. The concrete subclass must accept four variables through abstract setters: an Alarm, an
 * ObservableBoolean named alarmName, a selected flag and an AlarmListAdapter as viewModel. The
 * protected fields hold the values those setters receive so a binding pass can read them. Callers
 * create it through the inflate methods, and the shorter one uses DataBindingUtil's default
 * component.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListAdapter;

public abstract class ListItemAlarmBinding extends ViewDataBinding {
    public final TextView title;
    public final ImageView icon;

    /**
     * Variable holders filled by the subclass setters; they stay null or false until set.
     */
    protected Alarm alarm;
    protected android.databinding.ObservableBoolean alarmName;
    protected boolean selected;
    protected AlarmListAdapter viewModel;

    protected ListItemAlarmBinding(DataBindingComponent bindingComponent,
                                   View root,
                                   int localFieldCount,
                                   TextView title,
                                   ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.icon = icon;
    }

    public abstract void setAlarm(Alarm alarm);

    public static ListItemAlarmBinding inflate(LayoutInflater inflater,
                                               ViewGroup root,
                                               boolean attachToRoot) {
        return ListItemAlarmBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemAlarmBinding inflate(LayoutInflater inflater,
                                               ViewGroup root,
                                               boolean attachToRoot,
                                               DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated row
        // comes back unattached. The cast fails if the layout's binding is not this type.
        return (ListItemAlarmBinding) DataBindingUtil.inflate(
                inflater,
                R.layout.list_item_alarm,
                root,
                attachToRoot,
                bindingComponent);
    }

    public abstract void setAlarmName(android.databinding.ObservableBoolean alarmName);

    public abstract void setViewModel(AlarmListAdapter viewModel);

    public abstract void setSelected(boolean selected);
}
