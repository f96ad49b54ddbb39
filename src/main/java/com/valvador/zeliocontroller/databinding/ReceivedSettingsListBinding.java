/*
 * Abstract binding for the fragment_received_settings_list layout that exposes the settings
 * recycler view, an info text view and a progress bar. It declares one FilePickerPresenter
 * variable named viewModel. The protected field keeps the last value passed to setViewModel so the
 * subclass can call it when its button is clicked. Instances come from the inflate methods, and
 * the shorter one uses DataBindingUtil's default component.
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
import com.valvador.zeliocontroller.ui.alarm.FilePickerPresenter;

public abstract class ReceivedSettingsListBinding extends ViewDataBinding {
    public final RecyclerView csList;
    public final TextView infoText;
    public final ProgressBar progressBar;

    protected FilePickerPresenter viewModel;

    /**
     * The argument order is csList, infoText, progressBar. The subclass picks each one from its
     * own binding slot, so a reordering here must be matched there.
     */
    protected ReceivedSettingsListBinding(DataBindingComponent bindingComponent,
                                          View root,
                                          int localFieldCount,
                                          RecyclerView csList,
                                          TextView infoText,
                                          ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.csList = csList;
        this.infoText = infoText;
        this.progressBar = progressBar;
    }

    public abstract void setViewModel(FilePickerPresenter viewModel);

    public static ReceivedSettingsListBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root,
                                                      boolean attachToRoot) {
        return ReceivedSettingsListBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ReceivedSettingsListBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root,
                                                      boolean attachToRoot,
                                                      DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters. The cast fails if the
        // layout's binding is not this type.
        return (ReceivedSettingsListBinding) DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_received_settings_list,
                root,
                attachToRoot,
                bindingComponent);
    }
}
