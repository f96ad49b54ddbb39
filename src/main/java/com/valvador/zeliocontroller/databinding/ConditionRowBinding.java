/*
 * Declares the shared shape of one condition row binding: a container, a title and a content
 * layout, plus a ProtectionViewModel, a ListViewModel state and an index. Subclasses implement the
 * three setters and receive the views through the constructor.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.ListViewModel;

public abstract class ConditionRowBinding extends ViewDataBinding {
    @Nullable
    public final LinearLayout content;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView title;

    protected ProtectionViewModel trigger;
    protected ListViewModel triggerState;
    protected int index;

    /**
     * The views arrive already resolved from the inflated layout. Only content is annotated
     * nullable, so callers should check it before use.
     */
    protected ConditionRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout container, TextView title, LinearLayout content) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.title = title;
        this.content = content;
    }

    public abstract void setTrigger(ProtectionViewModel trigger);
    public abstract void setTriggerState(ListViewModel triggerState);
    public abstract void setIndex(int index);
}
