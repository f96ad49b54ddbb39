/*
 * Binds the diagnose screen, whose root coordinator includes a tripping-condition content layout
 * bound by DiagnoseTcBinding. Each setter stores its value, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings then snapshots and clears the bits, passes only the changed
 * values to the included binding and runs that binding at once. Bit 0x1 is the model, 0x2 the
 * presenter, 0x4 the index and 0x8 means everything.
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
import com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter;

public class DiagnoseBindingImpl extends DiagnoseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots: slot 0 is the root, whose include of content_diagnose_tripping_condition
        // puts its binding in slot 1, and the toolbar takes slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0
                , new String[]{"content_diagnose_tripping_condition"}
                , new int[]{1}
                , new int[]{R.layout.content_diagnose_tripping_condition});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    // views
    private final CoordinatorLayout coordinator;
    private final DiagnoseTcBinding contentBinding;
    // dirty flag
    private long mDirtyFlags = -1L;

    public DiagnoseBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DiagnoseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field reserves observer id 0 for the model, which setModel registers.
        super(bindingComponent, root,
                1,
                (Toolbar) bindings[2]
        );
        this.contentBinding = (DiagnoseTcBinding) bindings[1];
        // Marks the included binding as contained, so its rebind requests go through this parent.
        setContainedBinding(this.contentBinding);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();

    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is refused, so values reach this binding only through the typed setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x8 is enough, because every mask in executeBindings includes that bit.
            mDirtyFlags = 8;
        }
        // Invalidating the child too keeps hasPendingBindings true until both bindings have run.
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
        // Only a whole-object notification marks the model dirty; a single-property change returns
        // false and schedules nothing here.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(ProtectionViewModel model) {
        // Moves observer id 0 from the previous model to the new one before the value is stored.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setViewState(DiagnoseTcPresenter viewState) {
        this.viewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a snapshot and clearing it under the lock means a setter that runs during
            // this pass sets fresh bits for the next pass rather than losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProtectionViewModel model = this.model;
        DiagnoseTcPresenter viewState = this.viewState;
        int index = this.index;
        // Example: after only setViewState the snapshot is 0x2. 0x2 & 0xa is nonzero, so setItem
        // runs; 0x2 & 0x9 and 0x2 & 0xc are zero, so the model and index are not sent again.
        if ((dirtyFlags & 0xaL) != 0) {

            this.contentBinding.setItem(viewState);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.contentBinding.setViewModel(model);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.contentBinding.setPosition(index);
        }
        // Runs the included binding's pending work now, so its views change in the same pass.
        executeBindingsOn(contentBinding);
    }
}
