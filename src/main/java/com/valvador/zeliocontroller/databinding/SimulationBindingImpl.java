/*
 * Binds the simulation screen, whose root coordinator includes content_simulation with its own
 * ItemBindingBase binding. Each setter stores its value, sets one dirty bit and requests a rebind.
 * executeBindings snapshots and clears the bits, forwards only the changed values to the included
 * binding and then runs it immediately. The bits are 0x1 model, 0x2 running, 0x4 state, 0x8 index
 * and 0x10 for everything.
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
import com.valvador.zeliocontroller.ui.alarm.ListViewModel;

public class SimulationBindingImpl extends SimulationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, its include of content_simulation fills slot 1 and the toolbar takes
        // slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0
                , new String[]{"content_simulation"}
                , new int[]{1}
                , new int[]{R.layout.content_simulation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    // views
    private final CoordinatorLayout coordinator;
    private final ItemBindingBase contentBinding;
    // dirty flag
    private long mDirtyFlags = -1L;

    public SimulationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SimulationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, observer id 0, is kept for the model.
        super(bindingComponent, root,
                1,
                (Toolbar) bindings[2]
        );
        this.contentBinding = (ItemBindingBase) bindings[1];
        // The included binding is registered as contained, so its rebind requests go through this
        // parent.
        setContainedBinding(this.contentBinding);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();

    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every id; the typed setters are the only way in.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is bit 0x10, which every mask in executeBindings includes, so a full invalidation
            // pushes all four values.
            mDirtyFlags = 16;
        }
        // Invalidating the child as well keeps it pending until executeBindingsOn runs it.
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
        // Only a whole-object change marks the model dirty; other field ids return false.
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
        // Re-registers observer id 0 on the new model before the value is stored.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setState(ListViewModel state) {
        this.state = state;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public void setRunning(Boolean running) {
        this.running = running;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.running);
        super.requestRebind();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swap under the lock, so bits set by a setter during this pass survive for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProtectionViewModel model = this.model;
        Boolean running = this.running;
        ListViewModel state = this.state;
        int index = this.index;
        // Example: calling setIndex and then setRunning before a pass leaves 0x8 | 0x2 = 0xa. 0xa
        // & 0x12 and 0xa & 0x18 are nonzero, so setEnabled and setPosition run; the model mask
        // 0x11 and the state mask 0x14 give zero.
        if ((dirtyFlags & 0x12L) != 0) {

            this.contentBinding.setEnabled(running);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.contentBinding.setViewModel(model);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The list view model becomes the child's list presenter.
            this.contentBinding.setListPresenter(state);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.contentBinding.setPosition(index);
        }
        // Runs the child's pending bindings in this same pass.
        executeBindingsOn(contentBinding);
    }
}
