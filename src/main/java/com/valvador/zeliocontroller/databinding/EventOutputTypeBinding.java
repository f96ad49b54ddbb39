/*
 * Abstract binding for the event_output_type layout that holds an AlarmEvent in outputType and
 * leaves setOutputType to a subclass. Both inflate overloads go through DataBindingUtil with no
 * parent view and without attaching to one. The one-argument form uses the default binding
 * component.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.valvador.zeliocontroller.R;

public abstract class EventOutputTypeBinding extends ViewDataBinding {

    protected EventOutputTypeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    protected com.valvador.zeliocontroller.settings.AlarmEvent outputType;

    public abstract void setOutputType(com.valvador.zeliocontroller.settings.AlarmEvent OutputType);



    public static EventOutputTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static EventOutputTypeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil returns a subclass of this type for
        // R.layout.event_output_type.
        return (EventOutputTypeBinding)DataBindingUtil.inflate(inflater, R.layout.event_output_type, null, false, bindingComponent);
    }

}
