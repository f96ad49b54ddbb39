/*
 * Abstract binding for info_text_layout that carries one String variable, text, which the concrete
 * subclass writes into its view. The static inflate methods create it detached from any parent,
 * optionally with a caller's binding component.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.valvador.zeliocontroller.R;

public abstract class InfoTextLayoutBinding extends ViewDataBinding {

    /**
     * Value last passed to setText, read by the subclass during its rebind pass.
     */
    protected String text;

    protected InfoTextLayoutBinding(DataBindingComponent bindingComponent,
                                    View root,
                                    int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setText(String text);

    public static InfoTextLayoutBinding inflate(LayoutInflater inflater) {
        return InfoTextLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static InfoTextLayoutBinding inflate(LayoutInflater inflater,
                                                DataBindingComponent bindingComponent) {
        // A null parent and false attach mean the view has no parent layout parameters, and the
        // caller must add it to a container itself.
        return (InfoTextLayoutBinding) DataBindingUtil.inflate(
                inflater,
                R.layout.info_text_layout,
                null,
                false,
                bindingComponent);
    }
}
