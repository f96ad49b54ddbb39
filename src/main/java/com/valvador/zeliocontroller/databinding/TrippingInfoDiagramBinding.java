/*
 * Abstract binding for the content_tripping_info_diagram layout. It keeps the three table rows
 * found in that layout together with the statusCode and energised values, and leaves the setters
 * and the rebinding to a subclass.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;

import com.valvador.zeliocontroller.R;

public abstract class TrippingInfoDiagramBinding extends ViewDataBinding {
    public final TableRow firstRow;
    public final TableRow secondRow;
    public final TableRow thirdRow;

    protected TrippingInfoDiagramBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TableRow firstRow, TableRow secondRow, TableRow thirdRow) {
        super(bindingComponent, root, localFieldCount);
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
    }
    protected Integer statusCode;
    protected Boolean energised;

    public abstract void setStatus(Integer status);
    public abstract void setEnergised(Boolean energised);


    public static TrippingInfoDiagramBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TrippingInfoDiagramBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent view and without attaching to one, so the caller adds the root
        // view itself. The cast holds only if the returned binding extends this type.
        return (TrippingInfoDiagramBinding)DataBindingUtil.inflate(inflater, R.layout.content_tripping_info_diagram, null, false, bindingComponent);
    }

}
