package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;

/**
 * Binding base for the list_item_diagnose row (one alarm with up to three bars); ProgressLayoutBinding
 * fills it. state is the alarm type and unit the alarm name shown in alarmText; testState 0 ok, 1 amber,
 * 2 failed; valid false swaps the dotted bar patterns; alarm picks the phase-to-neutral labels; visible
 * shows bars 2 and 3; warning shows the status in place of the measuring label.
 */
public abstract class EventRowBinding extends ViewDataBinding {
    public final TextView alarmText;
    public final TextView statusView;
    public final TextView leftProgress1ViewTxt;
    public final TextView leftProgress2ViewTxt;
    public final TextView leftProgress3ViewTxt;
    public final TextView measuring1TextView;
    public final TextView measuring2TextView;
    public final TextView measuring3TextView;
    public final LinearLayout progress1Layout;
    public final LinearLayout progress2Layout;
    public final LinearLayout progress3Layout;
    public final LinearLayout progressContainerLayout;
    public final LinearLayout progressTopLayout;
    public final TextView rightProgress1ViewTxt;
    public final TextView rightProgress2ViewTxt;
    public final TextView rightProgress3ViewTxt;

    protected String unit;
    protected Boolean valid;
    protected int state;
    protected String secondaryTextValue;
    protected Boolean warning;
    protected String primaryTextValue;
    protected Boolean alarm;
    protected Boolean visible;
    protected int testState;

    protected EventRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView alarmText, TextView statusView, TextView leftProgress1ViewTxt, TextView leftProgress2ViewTxt,
            TextView leftProgress3ViewTxt, TextView measuring1TextView, TextView measuring2TextView,
            TextView measuring3TextView, LinearLayout progress1Layout, LinearLayout progress2Layout,
            LinearLayout progress3Layout, LinearLayout progressContainerLayout, LinearLayout progressTopLayout,
            TextView rightProgress1ViewTxt, TextView rightProgress2ViewTxt, TextView rightProgress3ViewTxt) {
        super(bindingComponent, root, localFieldCount);
        this.alarmText = alarmText;
        this.statusView = statusView;
        this.leftProgress1ViewTxt = leftProgress1ViewTxt;
        this.leftProgress2ViewTxt = leftProgress2ViewTxt;
        this.leftProgress3ViewTxt = leftProgress3ViewTxt;
        this.measuring1TextView = measuring1TextView;
        this.measuring2TextView = measuring2TextView;
        this.measuring3TextView = measuring3TextView;
        this.progress1Layout = progress1Layout;
        this.progress2Layout = progress2Layout;
        this.progress3Layout = progress3Layout;
        this.progressContainerLayout = progressContainerLayout;
        this.progressTopLayout = progressTopLayout;
        this.rightProgress1ViewTxt = rightProgress1ViewTxt;
        this.rightProgress2ViewTxt = rightProgress2ViewTxt;
        this.rightProgress3ViewTxt = rightProgress3ViewTxt;
    }

    public static EventRowBinding inflate(LayoutInflater inflater) {
        return (EventRowBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_diagnose, null, false);
    }

    public abstract void setUnit(String unit);
    public abstract void setValid(Boolean valid);
    public abstract void setState(int state);
    public abstract void setSecondaryTextValue(String secondaryTextValue);
    public abstract void setWarning(Boolean warning);
    public abstract void setPrimaryTextValue(String primaryTextValue);
    public abstract void setAlarm(Boolean alarm);
    public abstract void setVisible(Boolean visible);
    public abstract void setTestState(int testState);
}
