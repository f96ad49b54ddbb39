/*
 * Declares the binding for the alarm_info layout. It exposes the layout's container and edit-text
 * views and holds an alarm model, a list presenter and an enabled flag, which subclasses store
 * through the abstract setters.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListPresenter;

public abstract class AlarmInfoBinding extends ViewDataBinding {

    public final LinearLayout container;

    public final EditText editText;

    /**
     * Protected so a concrete subclass can store and read them; nothing in this class reads them.
     */
    protected Alarm model;
    protected AlarmListPresenter viewState;
    protected boolean enabled;

    protected AlarmInfoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , LinearLayout container, EditText editText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.editText = editText;
    }

    public static AlarmInfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToParent false, so the caller must add the returned
        // root view to a hierarchy itself; the cast relies on alarm_info being a data-binding
        // layout.
        return (AlarmInfoBinding) DataBindingUtil.inflate(inflater, R.layout.alarm_info, null, false
                , bindingComponent);
    }

    public abstract void setModel(Alarm model);

    public abstract void setViewState(AlarmListPresenter viewState);

    public abstract void setEnabled(boolean enabled);

}
