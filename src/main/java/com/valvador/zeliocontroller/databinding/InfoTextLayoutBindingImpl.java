/*
 * Concrete info text binding whose root view is the single TextView. setText stores the value,
 * sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings
 * copies and clears the flags under the lock. When either bit is set, it pushes the stored text
 * into the view.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;

public class InfoTextLayoutBindingImpl extends InfoTextLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final TextView infoTextView;
    private long mDirtyFlags = -1L;

    public InfoTextLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Only the root is collected, so the binding array has one slot and no id table is needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, InfoTextLayoutBindingImpl.sViewsWithIds));
    }

    private InfoTextLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        infoTextView = (TextView) bindings[0];
        infoTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means full refresh. With it set, the next pass still applies the text, null
            // until setText runs, because mask 0x3 covers both bits.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String text = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the lock is released. A setText racing with this pass is either seen now or
        // has set the flag again for the next pass.
        text = this.text;

        if ((dirtyFlags & 0x3) != 0) {

            TextViewBindingAdapter.setText(this.infoTextView, text);
        }
    }

    @Override
    public void setText(String Text) {
        this.text = Text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs property-change callbacks registered on this binding before the view update is
        // scheduled.
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

}
