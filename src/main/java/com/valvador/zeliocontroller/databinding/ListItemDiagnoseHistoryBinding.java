/*
 * Defines the abstract binding for the list_item_diagnose_history layout. The static inflate()
 * methods create it through DataBindingUtil. The class holds the container view plus the expanded
 * flag and AlarmEvent that subclasses render. Subclasses implement setExpanded() and setDataItem()
 * to store these fields and schedule a rebind, as EventOutputHistoryBinding does.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.AlarmEvent;

public abstract class ListItemDiagnoseHistoryBinding extends ViewDataBinding {

    public static ListItemDiagnoseHistoryBinding inflate(LayoutInflater inflater,
                                                         ViewGroup container,
                                                         boolean attachToParent) {
        // Delegates to the four-argument overload with a component from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, container, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListItemDiagnoseHistoryBinding inflate(LayoutInflater inflater,
                                      ViewGroup container,
                                      boolean attachToParent,
                                      android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil builds whichever binding class is registered for this layout. The cast
        // throws ClassCastException if that class does not extend this one.
        return (ListItemDiagnoseHistoryBinding) android.databinding.DataBindingUtil.inflate(inflater,
                R.layout.list_item_diagnose_history,
                container, attachToParent, bindingComponent);
    }

    /* holder container */
    public final LinearLayout container;
    /* variables */
    protected Boolean expanded;
    protected AlarmEvent dataItem;

    protected ListItemDiagnoseHistoryBinding(android.databinding.DataBindingComponent bindingComponent,
                                             View root,
                                             int localFieldCount,
                                             LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        // container is whatever view the subclass hands over; EventOutputHistoryBinding passes the
        // view it mapped by the rootLayout id.
        this.container = container;
    }

    /**
     * Sets the expanded flag
     * @param expanded status of expand/collapse
     */
    public abstract void setExpanded(Boolean expanded);

    public abstract void setDataItem(AlarmEvent dataItem);
}
