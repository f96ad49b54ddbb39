/*
 * Binds a condition row's views to a ProtectionViewModel (trigger), a ListViewModel (triggerState)
 * and an index, using a long bit mask so each pass recomputes only what changed. Setters and
 * observable change callbacks set bits and request a rebind. executeBindings snapshots and clears
 * the mask under the lock, reads and re-registers the observables it needs, then applies subtitle
 * text, radio states, listeners, title text and visibilities. The two radios also write user
 * changes back into trigger.masterFlag through inverse listeners, so flag and radios stay in step
 * both ways.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.ListViewModel;

public class ConditionRowBindingImpl extends ConditionRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 6 (content_root_layout) is handed to the base class as container and slot 7
        // (trigger_list) as content, per the super call in the constructor below.
        sViewsWithIds.put(R.id.content_root_layout, 6);
        sViewsWithIds.put(R.id.trigger_list, 7);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView subtitle;
    @NonNull
    private final RadioButton openRadio;
    @NonNull
    private final RadioButton closedRadio;
    @NonNull
    private final RelativeLayout actionRow;
    // listeners
    @SuppressWarnings("NullableProblems")
    @NonNull
    private InverseBindingListener mCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the open radio state back to trigger.masterFlag
            boolean checked = openRadio.isChecked();

            ProtectionViewModel trigger = ConditionRowBindingImpl.this.trigger;
            // A tap before setTrigger, or on a trigger whose flag is null, is dropped without
            // effect.
            if (trigger != null) {
                ObservableBoolean masterFlag = trigger.masterFlag;
                if (masterFlag != null) {
                    masterFlag.set(checked);
                }
            }
        }
    };
    @SuppressWarnings("NullableProblems")
    @NonNull
    private InverseBindingListener mUncheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the inverted closed radio state back to trigger.masterFlag
            boolean checked = closedRadio.isChecked();

            ProtectionViewModel trigger = ConditionRowBindingImpl.this.trigger;
            if (trigger != null) {
                ObservableBoolean masterFlag = trigger.masterFlag;
                if (masterFlag != null) {
                    masterFlag.set(!checked);
                }
            }
        }
    };

    /**
     * Pending-work bits: 0x1 reachedLimit, 0x2 trigger, 0x4 masterFlag, 0x8 changed, 0x10 running,
     * 0x20 triggerState, 0x40 index, 0x80 full rebind. Bits 0x100 and above are set only on the
     * local copy inside executeBindings to pick branches. Guarded by this; the constructor's
     * invalidateAll replaces the initial all-ones value with 0x80.
     */
    private long mDirtyFlags = -1L;
    @SuppressWarnings("NullableProblems")
    public ConditionRowBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot view array from the inflated tree; slots 6 and 7 are the
        // views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ConditionRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots used with updateRegistration, ids 0 to 4 as
        // dispatched in onFieldChange.
        super(bindingComponent, root, 5
                , (LinearLayout) bindings[6], (TextView) bindings[4]
                , (LinearLayout) bindings[7]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitle = (TextView) bindings[1];
        this.subtitle.setTag(null);
        this.openRadio = (RadioButton) bindings[2];
        this.openRadio.setTag(null);
        this.closedRadio = (RadioButton) bindings[3];
        this.closedRadio.setTag(null);
        this.actionRow = (RelativeLayout) bindings[5];
        this.actionRow.setTag(null);
        // title is slot 4 and is assigned by the super constructor, so its tag can only be cleared
        // after super returns.
        this.title.setTag(null);

        // invalidateAll sets 0x80, which every mask below contains, so the first pass binds every
        // view and attaches the radio listeners.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 reachedLimit, 1 trigger, 2
        // masterFlag, 3 changed, 4 running. A true result marks the change as needing a rebind.
        switch (localFieldId) {
            case 0: return onChangeTriggerStateReachedLimit((ObservableBoolean) object, fieldId);
            case 1: return onChangeTrigger((ProtectionViewModel) object, fieldId);
            case 2: return onChangeTriggerMasterFlag((ObservableBoolean) object, fieldId);
            case 3: return onChangeTriggerStateChanged((ObservableBoolean) object, fieldId);
            case 4: return onChangeTriggerStateRunning((ObservableBoolean) object, fieldId);
            default: return false;
        }
    }

    private boolean onChangeTriggerStateReachedLimit(ObservableBoolean object, int fieldId) {
        // Only the catch-all property id counts; a notification for any other property id of the
        // observable is ignored.
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags |= 0x1L; } return true;
        }
        return false;
    }

    /**
     * Bit 0x2 lies in masks 0xae, 0x86 and 0xc2, so a whole-object change re-reads the flag, the
     * radios, the title and the subtitle.
     */
    private boolean onChangeTrigger(ProtectionViewModel object, int fieldId) {
        if (fieldId == BR._all) { synchronized(this) { mDirtyFlags |= 0x2L; } return true; }
        return false;
    }

    private boolean onChangeTriggerMasterFlag(ObservableBoolean object, int fieldId) {
        if (fieldId == BR._all) { synchronized(this) { mDirtyFlags |= 0x4L; } return true; }
        return false;
    }

    private boolean onChangeTriggerStateChanged(ObservableBoolean object, int fieldId) {
        if (fieldId == BR._all) { synchronized(this) { mDirtyFlags |= 0x8L; } return true; }
        return false;
    }

    private boolean onChangeTriggerStateRunning(ObservableBoolean object, int fieldId) {
        if (fieldId == BR._all) { synchronized(this) { mDirtyFlags |= 0x10L; } return true; }
        return false;
    }

    @Override
    public void setTrigger(ProtectionViewModel Trigger) {
        // Registers trigger at slot 1 so its own notifications return through onChangeTrigger.
        // triggerState and index are not registered here; only the observables inside triggerState
        // are, during executeBindings.
        updateRegistration(1, Trigger);
        this.trigger = Trigger;
        synchronized(this) { mDirtyFlags |= 0x2L; }
        notifyPropertyChanged(BR.trigger);
        super.requestRebind();
    }
    @Override
    public void setTriggerState(ListViewModel TriggerState) {
        this.triggerState = TriggerState;
        // Bit 0x20 lies in masks 0xa1, 0xb0 and 0xae, so a new state object re-reads reachedLimit,
        // running and, through the title branch, changed.
        synchronized(this) { mDirtyFlags |= 0x20L; }
        notifyPropertyChanged(BR.triggerState);
        super.requestRebind();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        // Bit 0x40 only drives the subtitle, so a new index just re-reads the trip name.
        synchronized(this) { mDirtyFlags |= 0x40L; }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // trigger
        ProtectionViewModel trigger = this.trigger;
        // triggerState
        ListViewModel triggerState = this.triggerState;
        // index
        int index = this.index;

        boolean triggerStateReachedLimit = false;
        boolean triggerStateRunning = false;
        boolean triggerMasterFlagValue = false;
        boolean triggerStateChanged = false;
        int titleVisibility = 0;
        int actionRowVisibility = 0;
        java.lang.String closedOpenedText = null;
        java.lang.String openedClosedText = null;
        boolean triggerMasterFlagInverted = false;
        java.lang.String tripName = null;

        // The inner mask 0xae covers full rebind, triggerState, changed, masterFlag and trigger,
        // which is everything that affects the title text or the radios.
        if ((dirtyFlags & 0xeeL) != 0) {
            if ((dirtyFlags & 0xaeL) != 0) {
                // Read trigger.masterFlag.value
                ObservableBoolean value = null;
                if (trigger != null) {
                    value = trigger.masterFlag;
                }
                // Re-registers slot 2 against the current flag object, so replacing trigger moves
                // the listener to the new flag; a null flag leaves nothing observed in that slot.
                updateRegistration(2, value);

                triggerMasterFlagValue = (value != null ? value.get() : false);
                // 0x8000 (flag on) and 0x4000 (flag off) are local branch bits that select which
                // title string is built below. Example: flag true and changed false set 0x8000;
                // openedClosedText becomes the closed string, and the title shows it.
                if((dirtyFlags & 0xaeL) != 0) {
                    if(triggerMasterFlagValue) {
                        dirtyFlags |= 0x8000L;
                    }
                    else {
                        dirtyFlags |= 0x4000L;
                    }
                }

                // Read !trigger.masterFlag.value
                if ((dirtyFlags & 0x86L) != 0) {
                    // closedRadio is bound to this negation, so whenever the radios are rebound
                    // exactly one of them is checked.
                    triggerMasterFlagInverted = !triggerMasterFlagValue;
                }
            }
        }

        // 0xb1 is full rebind, triggerState, reachedLimit or running. The two inner masks split
        // the reachedLimit part (0xa1) from the running part (0xb0).
        if ((dirtyFlags & 0xb1L) != 0) {
            if ((dirtyFlags & 0xa1L) != 0) {
                // Read triggerState.reachedLimit.value
                ObservableBoolean value = null;
                if (triggerState != null) {
                    value = triggerState.reachedLimit;
                }
                updateRegistration(0, value);

                triggerStateReachedLimit = (value != null ? value.get() : false);
                if((dirtyFlags & 0xa1L) != 0) {
                    if(triggerStateReachedLimit) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // INVISIBLE rather than GONE keeps the action row's space in the layout while the
                // limit is not reached.
                actionRowVisibility = (triggerStateReachedLimit) ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0xb0L) != 0) {
                // Read triggerState.running.value
                ObservableBoolean value = null;
                if (triggerState != null) {
                    value = triggerState.running;
                }
                updateRegistration(4, value);

                triggerStateRunning = (value != null ? value.get() : false);
                if((dirtyFlags & 0xb0L) != 0) {
                    if(triggerStateRunning) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }

                // The title is shown only while running, again keeping its space when hidden.
                titleVisibility = (triggerStateRunning) ? View.VISIBLE : View.INVISIBLE;
            }
        }
        // With no trigger the trip name is null, and that null is what the subtitle receives.
        if ((dirtyFlags & 0xc2L) != 0) {
            // Read trigger.getTripName(index)
            tripName = (trigger != null ? trigger.getTripName(index) : null);
        }
        // 0xc000 is only set by the masterFlag block above, so changed is read and registered at
        // slot 3 only when the title text is being rebuilt.
        if ((dirtyFlags & 0xc000L) != 0) {
            // Read triggerState.changed.value
            ObservableBoolean value = null;
            if (triggerState != null) {
                value = triggerState.changed;
            }
            updateRegistration(3, value);

            triggerStateChanged = (value != null ? value.get() : false);
            if((dirtyFlags & 0x4000L) != 0) {
                if(triggerStateChanged) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x8000L) != 0) {
                if(triggerStateChanged) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }

            // text used while the master flag is off
            if ((dirtyFlags & 0x4000L) != 0) {
                // With the flag off the mapping is reversed: changed true gives closed, changed
                // false gives opened.
                closedOpenedText = (triggerStateChanged) ? this.title.getResources().getString(R.string.closed) : this.title.getResources().getString(R.string.opened);
            }
            // text used while the master flag is on
            if ((dirtyFlags & 0x8000L) != 0) {
                openedClosedText = (triggerStateChanged) ? this.title.getResources().getString(R.string.opened) : this.title.getResources().getString(R.string.closed);
            }
        }

        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, tripName);
        }
        // Open is checked when the flag is true, closed when it is false.
        if ((dirtyFlags & 0x86L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.openRadio, triggerMasterFlagValue);
            CompoundButtonBindingAdapter.setChecked(this.closedRadio, triggerMasterFlagInverted);
        }
        // The null OnCheckedChangeListener adds no extra callback; only the inverse listeners are
        // wired, and only on a full rebind.
        if ((dirtyFlags & 0x80L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.openRadio, (CompoundButton.OnCheckedChangeListener)null, mCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.closedRadio, (CompoundButton.OnCheckedChangeListener)null, mUncheckedListener);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.actionRow.setVisibility(actionRowVisibility);
        }
        // The flag chooses which of the two strings built above becomes the title.
        if ((dirtyFlags & 0xaeL) != 0) {
            TextViewBindingAdapter.setText(this.title, (triggerMasterFlagValue) ? openedClosedText : closedOpenedText);
        }
        // Applies the running-based visibility computed in the triggerState block.
        if ((dirtyFlags & 0xb0L) != 0) {
            this.title.setVisibility(titleVisibility);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as unknown, so values can only be supplied through the typed
        // setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x80 alone is in every mask, so the next pass
                // recomputes everything.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is pending, including right after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
