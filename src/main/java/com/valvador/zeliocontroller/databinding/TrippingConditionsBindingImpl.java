/*
 * Binds the tripping-conditions screen, whose root coordinator includes
 * content_tripping_conditions with a TrippingConditionsBinding. invalidateAll sets bit 0x8, and
 * onModelChanged sets 0x1 on a whole-object model change. executeBindings snapshots and clears the
 * bits, then passes the model, index and presenter held in the base class to the included binding
 * as trigger, index and state, and runs it immediately.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.TriggerPresenter;

public class TrippingConditionsBindingImpl extends TrippingConditionsBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, its include of content_tripping_conditions fills slot 1 and the
        // toolbar takes slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0
                , new String[]{"content_tripping_conditions"}
                , new int[]{1}
                , new int[]{R.layout.content_tripping_conditions});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    // views
    private final CoordinatorLayout coordinator;
    private final TrippingConditionsBinding contentBinding;
    // dirty flag
    private long mDirtyFlags = -1L;

    public TrippingConditionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TrippingConditionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field reserves observer id 0 for the model.
        super(bindingComponent, root,
                1,
                (Toolbar) bindings[2]
        );
        this.contentBinding = (TrippingConditionsBinding) bindings[1];
        setContainedBinding(this.contentBinding);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();

    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is refused.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 is the bit that every mask in executeBindings includes, so all three values are
            // resent.
            mDirtyFlags = 8;
        }
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onModelChanged((ProtectionViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onModelChanged(ProtectionViewModel model, int fieldId) {
        // Only whole-object notifications mark the model dirty.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and clear happen together under the lock, so bits set during binding
            // carry over to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TriggerPresenter viewState = this.viewState;
        ProtectionViewModel model = this.model;
        int index = this.index;
        // Example: a whole-model change leaves 0x1. 0x1 & 0x9 is nonzero, so setTrigger runs; 0x1
        // & 0xc and 0x1 & 0xa are zero, so the index and state are not sent again. After
        // invalidateAll, 0x8 passes all three masks.
        if ((dirtyFlags & 0x9L) != 0) {

            this.contentBinding.setTrigger(model);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.contentBinding.setIndex(index);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.contentBinding.setState(viewState);
        }
        // The child's bindings run now rather than on a later frame.
        executeBindingsOn(contentBinding);
    }
}
