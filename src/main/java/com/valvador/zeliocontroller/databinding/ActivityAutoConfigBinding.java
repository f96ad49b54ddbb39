/*
 * Declares the binding base for the activity_auto_config layout: it keeps final references to six
 * views of that layout plus a protected AutoConfigController slot, and leaves filling that slot to
 * subclasses through setViewModel. The static inflate helpers go through DataBindingUtil with the
 * layout id and cast the result to this type.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.autoconfig.AutoConfigController;

public abstract class ActivityAutoConfigBinding extends ViewDataBinding {
    /**
     * Written by a subclass's setViewModel and read back when bindings run or when a click is
     * dispatched.
     */
    protected AutoConfigController viewModel;
    protected ActivityAutoConfigBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button cancelButton
        , LinearLayout contentRootLayout
        , TextView dummyTextView
        , Button confirmButton
        , LinearLayout rootLayout
        , LinearLayout titleLayout
        ) {
        // localFieldCount is the number of observable slots the subclass will register; the views
        // are only stored here, not configured.
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.contentRootLayout = contentRootLayout;
        this.dummyText = dummyTextView;
        this.confirmButton = confirmButton;
        this.rootLayout = rootLayout;
        this.titleLayout = titleLayout;
    }
    public final Button cancelButton;
    public final LinearLayout contentRootLayout;
    public final TextView dummyText;
    public final Button confirmButton;
    public final LinearLayout rootLayout;
    public final LinearLayout titleLayout;

    public abstract void setViewModel(AutoConfigController ViewModel);

    public static ActivityAutoConfigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToParent false, so the caller must attach getRoot()
     * itself.
     */
    public static ActivityAutoConfigBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return (ActivityAutoConfigBinding)DataBindingUtil.inflate(inflater, R.layout.activity_auto_config, null, false, bindingComponent);
    }
}
