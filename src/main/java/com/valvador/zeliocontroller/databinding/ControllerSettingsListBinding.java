/*
 * Abstract binding for the fragment_controller_settings_list layout that gives callers its text
 * view, progress bar and recycler view as public final fields. Instances come from the static
 * inflate methods. The three-argument form passes DataBindingUtil's default component to the
 * four-argument form. That form has DataBindingUtil inflate the layout and casts the result.
 * ControllerSettingsListBindingImpl supplies the concrete views through the protected constructor.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;

public abstract class ControllerSettingsListBinding extends ViewDataBinding {
    public final TextView defaultSettingView;
    public final ProgressBar progressBar;
    public final RecyclerView savedCsList;

    /**
     * Stores the three views after the base class is set up with the root view and the number of
     * observable slots the subclass watches.
     */
    protected ControllerSettingsListBinding(DataBindingComponent bindingComponent,
                                            View root,
                                            int localFieldCount,
                                            TextView defaultSettingView,
                                            ProgressBar progressBar,
                                            RecyclerView savedCsList) {
        super(bindingComponent, root, localFieldCount);
        this.defaultSettingView = defaultSettingView;
        this.progressBar = progressBar;
        this.savedCsList = savedCsList;
    }

    public static ControllerSettingsListBinding inflate(LayoutInflater inflater,
                                                        ViewGroup root,
                                                        boolean attachToRoot) {
        return ControllerSettingsListBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ControllerSettingsListBinding inflate(LayoutInflater inflater,
                                                        ViewGroup root,
                                                        boolean attachToRoot,
                                                        DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if the binding for this layout is not this type. When
        // attachToRoot is false, root only supplies layout parameters and the view comes back
        // unattached.
        return (ControllerSettingsListBinding) DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_controller_settings_list,
                root,
                attachToRoot,
                bindingComponent);
    }
}
