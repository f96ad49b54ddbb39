/*
 * Holds, for a list-item layout, the one LinearLayout, four EditText fields and one Button that a
 * subclass passes to the constructor. Next to these views sit four bound variables (a view model,
 * an enabled flag, a list presenter and a row position), which only subclasses assign through the
 * abstract setters. The constructor hands the binding component, root and slot count to
 * ViewDataBinding before storing the views, so each view field is set once.
 */
package com.valvador.zeliocontroller.databinding;

import android.view.View;

public abstract class ItemBindingBase extends android.databinding.ViewDataBinding {
    // views
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.EditText firstInput;
    public final android.widget.EditText secondInput;
    public final android.widget.EditText thirdInput;
    public final android.widget.EditText fourthInput;
    public final android.widget.Button actionButton;
    // variables
    protected com.valvador.zeliocontroller.settings.ProtectionViewModel viewModel;
    protected Boolean enabled;
    protected com.valvador.zeliocontroller.ui.alarm.ListViewModel listPresenter;
    protected int position;

    /**
     * localFieldCount is the number of observable registration slots that ViewDataBinding reserves
     * for the subclass's updateRegistration calls.
     */
    protected ItemBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout rootLayout
        , android.widget.EditText firstInput
        , android.widget.EditText secondInput
        , android.widget.EditText thirdInput
        , android.widget.EditText fourthInput
        , android.widget.Button actionButton
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.actionButton = actionButton;
    }

    //setters
    public abstract void setViewModel(com.valvador.zeliocontroller.settings.ProtectionViewModel ViewModel);
    public abstract void setListPresenter(com.valvador.zeliocontroller.ui.alarm.ListViewModel ListPresenter);
    public abstract void setEnabled(Boolean Enabled);
    public abstract void setPosition(int Position);
}
