/*
 * Base binding for the fragment_alarm_list layout: it holds the layout's GridView and offers
 * static inflate calls. These calls hand the layout to DataBindingUtil and cast the result, so
 * callers get back whichever subclass the library builds for that layout, and the cast fails if it
 * is not one.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valvador.zeliocontroller.R;

public abstract class AlarmListBinding extends ViewDataBinding {

    public final GridView alarmList;

    protected AlarmListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , GridView alarmList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alarmList = alarmList;
    }

    /**
     * Uses the library's default binding component, so callers need not supply one.
     */
    public static AlarmListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlarmListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AlarmListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_alarm_list, root, attachToRoot, bindingComponent);
    }
}
