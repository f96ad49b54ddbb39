package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ProtectionSettings;

/**
 * Binding base for the list_item_trigger_diagnose row; TriggerSimulationItemBindingImpl fills it.
 * color is the level of the alarm's relay (1, 2 amber, 3 red); position 0 hides the row's top line.
 */
public abstract class DiagnoseRowBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final SwitchCompat switchControl;
    public final TextView gradientText;
    public final TextView valueText;

    protected Alarm item;
    protected ProtectionSettings state;
    protected Boolean selected;
    protected int mode;
    protected int index;

    protected DiagnoseRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout rootLayout,
            TextView titleText, SwitchCompat switchControl, TextView gradientText, TextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.switchControl = switchControl;
        this.gradientText = gradientText;
        this.valueText = valueText;
    }

    public static DiagnoseRowBinding inflate(LayoutInflater inflater) {
        return (DiagnoseRowBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_trigger_diagnose, null, false);
    }

    public abstract void setAlarm(Alarm alarm);
    public abstract void setTrip(ProtectionSettings trip);
    public abstract void setSelected(Boolean selected);
    public abstract void setColor(int color);
    public abstract void setPosition(int position);
}
