/*
 * Declares the views and bound values of the tripping-conditions layout and gives factory methods
 * that inflate that layout into a binding. Both inflate overloads pass
 * R.layout.content_tripping_conditions to DataBindingUtil and cast the result to this type. The
 * short overload uses the default binding component. Subclasses implement the setters for a
 * ProtectionViewModel, a TriggerPresenter state and an index.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.TriggerPresenter;

public abstract class TrippingConditionsBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton deleteButton;
    @NonNull
    public final RadioButton openRadio;
    /**
     * May be null, unlike the other views, so code touching it must check first.
     */
    @Nullable
    public final LinearLayout actionContainer;
    @NonNull
    public final RadioButton closedRadio;

    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout content;

    protected ProtectionViewModel trigger;
    protected TriggerPresenter state;
    protected int index;

    /**
     * Each view arrives already resolved from the inflated layout; the constructor only stores
     * them.
     */
    protected TrippingConditionsBinding(
            DataBindingComponent bindingComponent, View root, int localFieldCount, ImageButton deleteButton, RadioButton openRadio, LinearLayout actionContainer, RadioButton closedRadio, ImageView icon, LinearLayout content
    ) {
        super(bindingComponent, root, localFieldCount);
        this.deleteButton = deleteButton;
        this.openRadio = openRadio;
        this.actionContainer = actionContainer;
        this.closedRadio = closedRadio;
        this.icon = icon;
        this.content = content;
    }

    @NonNull
    public static TrippingConditionsBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // Delegates with whatever default component is set on DataBindingUtil. When attachToParent
        // is true, the root view is added to container.
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static TrippingConditionsBinding inflate(LayoutInflater inflater, ViewGroup container
            , boolean attachToParent, DataBindingComponent component
    ) {
        // The cast holds only while this layout resource is bound to this class. With
        // attachToParent false, container only supplies layout parameters.
        return (TrippingConditionsBinding) DataBindingUtil.inflate(inflater, R.layout.content_tripping_conditions, container, attachToParent, component);
    }

    public abstract void setTrigger(ProtectionViewModel Trigger);
    public abstract void setState(TriggerPresenter state);
    public abstract void setIndex(int index);
}
