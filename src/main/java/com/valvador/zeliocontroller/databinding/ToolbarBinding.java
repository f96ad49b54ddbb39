/*
 * Holds the toolbar view of a bound toolbar layout and the values it is bound to: enabled and
 * selected flags, an Alarm item and an AlarmListPresenter, each set through an abstract setter.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListPresenter;

public abstract class ToolbarBinding extends ViewDataBinding {
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;

    protected boolean enabled;
    protected boolean selected;
    protected Alarm dataItem;
    protected AlarmListPresenter viewModel;

    protected ToolbarBinding(DataBindingComponent parent, View root, int localFieldCount
            , android.support.v7.widget.Toolbar toolbar
    ) {
        super(parent, root, localFieldCount);
        this.toolbar = toolbar;
    }

    public abstract void setEnabled(boolean enabled);
    public abstract void setSelected(boolean selected);
    public abstract void setDataItem(Alarm item);
    public abstract void setViewModel(AlarmListPresenter presenter);

    /**
     * Returns whatever a subclass last stored in dataItem; it is null until a value is assigned.
     */
    public Alarm getDataItem() {
        return dataItem;
    }
}
