/*
 * Base binding for the fragment_controller_diagnose layout: it exposes the LinearLayout passed in
 * by the subclass and keeps the two presenters the layout reads. Their setters are left abstract
 * so the concrete subclass can record what changed and request a rebind. The static inflate calls
 * delegate to DataBindingUtil for that layout and cast the result to this type.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.alarm.diagnose.RelayReadPresenter;
import com.valvador.zeliocontroller.ui.alarm.diagnose.TrippingConditionsPresenter;

public abstract class ControllerDiagnoseBinding extends ViewDataBinding {

    /**
     * Supplies the connection and trip-data flags and the open-conditions action; it is null until
     * set.
     */
    protected TrippingConditionsPresenter diagnoseListener;
    /**
     * Receives the relay-read action when the matching button is clicked; it is null until set.
     */
    protected RelayReadPresenter diagnoseHandler;
    public final LinearLayout diagnoseLayout;

    protected ControllerDiagnoseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout diagnoseLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.diagnoseLayout = diagnoseLayout;
    }

    public static ControllerDiagnoseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ControllerDiagnoseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ControllerDiagnoseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_controller_diagnose, root, attachToRoot, bindingComponent);
    }

    public abstract void setDiagnoseHandler(RelayReadPresenter diagnoseHandler);
    public abstract void setDiagnoseListener(TrippingConditionsPresenter diagnoseListener);
}
