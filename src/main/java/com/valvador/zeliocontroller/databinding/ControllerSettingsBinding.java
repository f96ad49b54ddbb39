/*
 * Base binding for the fragment_controller_settings layout: it exposes six views supplied by the
 * subclass (an icon, title, action icon, subtitle, switch and arrow) and keeps three inputs: an
 * enabled flag, a RelayPresenter and an Alarm model. Their setters are abstract so the concrete
 * subclass can record what changed and request a rebind. The static inflate calls run
 * DataBindingUtil for that layout and cast the result, and the shorter form uses the default
 * binding component.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.relay.RelayPresenter;

public abstract class ControllerSettingsBinding extends ViewDataBinding {

    public final ImageView icon;
    public final TextView title;
    public final ImageView actionIcon;
    public final TextView subtitle;
    public final SwitchCompat toggle;
    public final ImageView arrow;
    /**
     * Boxed, so it can be null; the subclass unboxes a null value as false.
     */
    protected Boolean enabled;
    protected RelayPresenter settingsListener;
    /**
     * The model whose type field selects the wiring mode that the subclass renders.
     */
    protected Alarm settingsModel;

    protected ControllerSettingsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView title
        , ImageView actionIcon
        , TextView subtitle
        , SwitchCompat toggle
        , ImageView arrow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.actionIcon = actionIcon;
        this.subtitle = subtitle;
        this.toggle = toggle;
        this.arrow = arrow;
    }

    public static ControllerSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ControllerSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ControllerSettingsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_controller_settings, root, attachToRoot, bindingComponent);
    }

    public abstract void setEnabled(Boolean enabled);
    public abstract void setSettingsListener(RelayPresenter settingsListener);
    public abstract void setSettingsModel(Alarm settingsModel);
}
