/*
 * Binds the event list layout, which has no variables or observed fields. The constructor maps
 * four views by id into slots and passes three of them to the base class. The single dirty bit
 * only records that invalidateAll has run, and executeBindings clears it without touching any
 * view.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;

public class EventListBindingImpl extends EventListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root coordinator; the toolbar, the item layout and the index message view
        // take slots 1 to 3, matching the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.eventItemLayout, 2);
        sViewsWithIds.put(R.id.eventIndexMsgView, 3);
    }

    // views
    private final CoordinatorLayout coordinator;
    // dirty flag
    private long mDirtyFlags = -1L;

    public EventListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EventListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no local fields because nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root,
                0,
                (TextView) bindings[3],
                (LinearLayout) bindings[2],
                (Toolbar) bindings[1]
        );
        this.coordinator = (CoordinatorLayout) bindings[0];
        // Clears the root's mapping tag once the views are mapped.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();

    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because there is nothing else to mark.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flag is the whole pass; after it, hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
}
