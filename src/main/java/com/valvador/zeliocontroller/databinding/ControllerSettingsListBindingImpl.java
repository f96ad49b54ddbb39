/*
 * Concrete binding for the controller settings list layout, which has no variables and no binding
 * expressions. Construction only locates the views, and the rebind pass only clears the dirty
 * state. The constructor uses mapBindings to collect the views into an array and passes three of
 * them to the parent. It then marks everything dirty through invalidateAll.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;

public class ControllerSettingsListBindingImpl extends ControllerSettingsListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root
        // layout, so the ids use slots 1 to 3, and the array size of 4 passed in the constructor
        // must cover the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.defaultSettingView, 1);
        sViewsWithIds.put(R.id.saved_cs_list, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
    }

    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set so a bind is pending from creation; invalidateAll then narrows it
     * to 0x1, the only bit this binding uses.
     */
    private long mDirtyFlags = -1L;

    public ControllerSettingsListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ControllerSettingsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the id table: bindings[1] is the text view, [3] the progress bar and
        // [2] the recycler view.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ProgressBar) bindings[3]
                , (RecyclerView) bindings[2]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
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
            mDirtyFlags = 0x1L;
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
        // Takes and clears the flags under the lock; no view is updated because the layout binds
        // nothing.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
