/*
 * Binds one history row for an AlarmEvent. A card's divider is shown or hidden by the expanded
 * flag, a text view shows the event's describe() result, and an included event_output_type binding
 * receives the same event. setExpanded() and setDataItem() store the value in fields inherited
 * from ListItemDiagnoseHistoryBinding, set a bit in mDirtyFlags and request a rebind.
 * executeBindings() then takes the flags under the object lock and writes only the views whose
 * bits are set. invalidateAll() sets bit 0x4, which both sections test, so a full refresh redraws
 * every view and also invalidates the included binding.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.AlarmEvent;

public class EventOutputHistoryBinding extends ListItemDiagnoseHistoryBinding {

    /**
     * Six binding slots. setIncludes(2, …, {4}, …) says the view in slot 2 (content) contains the
     * event_output_type include, and that include's binding lands in slot 4.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(2, new String[]{"event_output_type"},
                new int[]{4}, new int[]{R.layout.event_output_type});
        sViewsWithIds = new SparseIntArray();
        // The view with id rootLayout is mapped into slot 5, which the constructor passes to the
        // base class as its container.
        sViewsWithIds.put(R.id.rootLayout, 5);
    }

    private long mDirtyFlags = -1L;
    private final EventOutputTypeBinding eventOutput;
    private final LinearLayout content;
    private final View divider;
    private final TextView valueText;
    private final CardView card;

    public EventOutputHistoryBinding(android.databinding.DataBindingComponent bindingComponent,
                                     View root) {
        // mapBindings walks the view tree once and returns the views in slot order: 0 card, 1
        // divider, 2 content, 3 valueText, 4 the included binding, 5 rootLayout.
        this(bindingComponent, root, mapBindings(bindingComponent,
                root,
                6,
                sIncludes,
                sViewsWithIds));
    }

    private EventOutputHistoryBinding(android.databinding.DataBindingComponent bindingComponent,
                                      View root,
                                      Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, so onFieldChange()
        // never has anything to react to.
        super(bindingComponent,
                root,
                0,
                (LinearLayout) bindings[5]);
        this.card = (CardView) bindings[0];
        this.card.setTag(null);
        this.divider = (View) bindings[1];
        this.divider.setTag(null);
        this.content = (LinearLayout) bindings[2];
        this.content.setTag(null);
        this.eventOutput = (EventOutputTypeBinding) bindings[4];
        // The included binding is handled through setContainedBinding() and executeBindingsOn() rather than through a tag reset.
        setContainedBinding(this.eventOutput);
        this.valueText = (TextView) bindings[3];
        this.valueText.setTag(null);
        setRootTag(root);
        // invalidateAll() must come after every field is assigned, because it calls
        // eventOutput.invalidateAll() and would dereference a null field if run earlier.
        invalidateAll();
    }

    @Override
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.expanded);
        super.requestRebind();
    }

    @Override
    public void setDataItem(AlarmEvent dataItem) {
        this.dataItem = dataItem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dataItem);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags in one locked step means a setter that runs during this
        // pass sets its bit again and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean expanded = this.expanded;
        int expandedVisibleInvisible = 0;
        AlarmEvent dataItem = this.dataItem;
        String dataItemDescribeValueText = null;

        if ((dirtyFlags & 0x5) != 0) {
            if ((dirtyFlags & 0x5) != 0) {
                dirtyFlags |= ViewDataBinding.safeUnbox(expanded) ?
                        0x10L:
                        0x8L;
            }

            // safeUnbox treats a null expanded as false. So null or false gives View.INVISIBLE,
            // and the divider keeps its space rather than collapsing as GONE would.
            expandedVisibleInvisible = (ViewDataBinding.safeUnbox(expanded)) ?
                    View.VISIBLE:
                    View.INVISIBLE;
        }
        // dataItem.describe()
        if ((dirtyFlags & 0x6) != 0) {
            // A null dataItem leaves the text null, and null is also what the included binding
            // receives below.
            dataItemDescribeValueText = dataItem != null?
                    dataItem.describe():
                    null;

        }

        if ((dirtyFlags & 0x5) != 0) {
            this.divider.setVisibility(expandedVisibleInvisible);
        }
        if ((dirtyFlags & 0x6) != 0) {
            this.eventOutput.setOutputType(dataItem);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, dataItemDescribeValueText);
        }
        // The included binding's pending work is run on every pass, even when none of this
        // binding's bits were set.
        executeBindingsOn(this.eventOutput);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id, so nothing can be set through the generic path;
        // callers must use setExpanded() and setDataItem().
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping any pending 0x1 or 0x2 bit. Nothing is lost
            // because 0x4 is in both masks 0x5 and 0x6, so every section reruns with the current
            // field values.
            mDirtyFlags = 0x4L;
        }
        eventOutput.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work if either this binding or its included binding has any.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (eventOutput.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
