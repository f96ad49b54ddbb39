/*
 * Binds one row of a trigger list to a ProtectionViewModel (trigger), a TriggerPresenter (state)
 * and a row index. Setters and observable-field callbacks record what changed as bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits and updates
 * only the views that depend on them. The master flag drives a pair of radio buttons in both
 * directions: executeBindings writes it to the radios, and the inverse listeners write radio
 * changes back. Clicks on four views reach the presenter through onItemClicked, using the index
 * held at click time.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;

public class TriggerListBinding extends com.valvador.zeliocontroller.databinding.TrippingConditionsBinding implements com.valvador.zeliocontroller.ui.listener.ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Puts the trigger_list view in slot 8 of the array that mapBindings fills. Slots 0 to 7 are
     * the bound views cast in the private constructor.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.trigger_list, 8);
    }
    // views
    private final android.widget.TextView mboundView2;
    private final android.widget.Button mboundView6;
    private final android.widget.Button mboundView7;
    // callbacks
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Inverse side of openRadio. Its checked state is copied into masterFlag, so open means true.
     * Nothing is written while trigger or masterFlag is null.
     */
    private android.databinding.InverseBindingListener mboundView3androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // openRadio is checked while trigger.masterFlag is on
            boolean isOpenState = openRadio.isChecked();
            // trigger != null
            boolean triggerJavaLangObjectNull = false;
            // trigger.masterFlag
            android.databinding.ObservableBoolean triggerMasterFlag = null;
            // trigger.masterFlag != null
            boolean triggerMasterFlagJavaLangObjectNull = false;
            // trigger
            com.valvador.zeliocontroller.settings.ProtectionViewModel trigger = TriggerListBinding.this.trigger;

            triggerJavaLangObjectNull = (trigger) != (null);
            if (triggerJavaLangObjectNull) {
                triggerMasterFlag = trigger.masterFlag;

                triggerMasterFlagJavaLangObjectNull = (triggerMasterFlag) != (null);
                if (triggerMasterFlagJavaLangObjectNull) {
                    // Setting the flag notifies slot 1, so the next pass sets closedRadio to the
                    // opposite state.
                    triggerMasterFlag.set(isOpenState);
                }
            }
        }
    };
    /**
     * Inverse side of closedRadio. Checking it clears masterFlag, so both radios agree that open
     * means true.
     */
    private android.databinding.InverseBindingListener mboundView4androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // closedRadio is checked while trigger.masterFlag is off
            boolean isCloseState = closedRadio.isChecked();
            // trigger != null
            boolean triggerJavaLangObjectNull = false;
            // trigger.masterFlag
            android.databinding.ObservableBoolean triggerMasterFlag = null;
            // trigger.masterFlag != null
            boolean triggerMasterFlagJavaLangObjectNull = false;
            // trigger
            com.valvador.zeliocontroller.settings.ProtectionViewModel trigger = TriggerListBinding.this.trigger;

            triggerJavaLangObjectNull = (trigger) != (null);
            if (triggerJavaLangObjectNull) {
                triggerMasterFlag = trigger.masterFlag;

                triggerMasterFlagJavaLangObjectNull = (triggerMasterFlag) != (null);
                if (triggerMasterFlagJavaLangObjectNull) {
                    triggerMasterFlag.set(!isCloseState);
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    public TriggerListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: indices 0 to 7 come from the layout's bound views and 8 from viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private TriggerListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 for trigger, 1 for trigger.masterFlag and 2 for
        // trigger.tripValid. These are the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Clears the layout tags that mapBindings used to locate each view.
        this.deleteButton.setTag(null);
        this.openRadio.setTag(null);
        this.actionContainer.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.closedRadio.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.valvador.zeliocontroller.ui.listener.ClickListener(this, 3);
        mCallback6 = new com.valvador.zeliocontroller.ui.listener.ClickListener(this, 4);
        mCallback3 = new com.valvador.zeliocontroller.ui.listener.ClickListener(this, 1);
        mCallback4 = new com.valvador.zeliocontroller.ui.listener.ClickListener(this, 2);
        // Marks everything dirty, so the first executeBindings fills every view and attaches every
        // listener.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so values reach this binding only through setTrigger,
        // setState and setIndex.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits: 0x1 trigger, 0x2 trigger.masterFlag, 0x4 trigger.tripValid, 0x8 state, 0x10
            // index and 0x20 full rebind. Assigning instead of OR-ing is enough because every view
            // mask in executeBindings includes 0x20, so this bit alone refreshes all views and
            // reattaches the listeners.
            mDirtyFlags = 0x20L;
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
    public void setState(com.valvador.zeliocontroller.ui.alarm.TriggerPresenter Presenter) {
        this.state = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }
    @Override
    public void setTrigger(com.valvador.zeliocontroller.settings.ProtectionViewModel Trigger) {
        // Moves the slot 0 observer onto the new trigger, so its whole-object notices reach
        // onFieldChange. The masterFlag and tripValid observers are moved later, in
        // executeBindings.
        updateRegistration(0, Trigger);
        this.trigger = Trigger;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.trigger);
        super.requestRebind();
    }
    @Override
    public void setIndex(int Index) {
        this.index = Index;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTrigger((com.valvador.zeliocontroller.settings.ProtectionViewModel) object, fieldId);
            case 1 :
                return onChangeTriggerMasterFlag((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeTriggerTripValid((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrigger(com.valvador.zeliocontroller.settings.ProtectionViewModel Trigger, int fieldId) {
        // Only whole-object notices (BR._all) mark the trigger dirty. A notice for a single
        // property returns false and leaves the views as they are; the two flag handlers below
        // follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTriggerMasterFlag(android.databinding.ObservableBoolean TriggerMasterFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTriggerTripValid(android.databinding.ObservableBoolean TriggerTripValid, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClicked(int sourceId , android.view.View view) {
        // index
        int index = this.index;
        // presenter
        com.valvador.zeliocontroller.ui.alarm.TriggerPresenter presenter = state;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        switch(sourceId) {
            case 3: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.startSimulation(index);
                }
                break;
            }
            case 4: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.confirmCopy(index);
                }
                break;
            }
            case 1: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.showOpenCloseDialog(index);
                }
                break;
            }
            case 2: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.chooseAlarms();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A setter or field change that runs during
        // this pass then sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter
        com.valvador.zeliocontroller.ui.alarm.TriggerPresenter presenter = state;
        // trigger
        com.valvador.zeliocontroller.settings.ProtectionViewModel trigger = this.trigger;
        // index
        int index = this.index;
        // trigger.masterFlag
        android.databinding.ObservableBoolean triggerMasterFlag = null;
        // trigger.masterFlag.get()
        boolean triggerMasterFlagB = false;
        // !trigger.masterFlag.get()
        boolean triggerMasterFlagBNot = false;
        // trigger.tripValid
        android.databinding.ObservableBoolean triggerTripValid = null;
        // trigger.tripValid.get()
        boolean triggerTripValidB = false;
        // trigger.getTripName(index)
        java.lang.String triggerGetTripNameIndex = null;
        // trigger.getCopyLabel(index)
        java.lang.String triggerGetCopyLabelIndex = null;

        // 0x37 is every bit except 0x8, and the inner masks narrow it to 0x23 for the master flag
        // and 0x25 for trip validity. Example: after setIndex(5) alone the flags are 0x10, so this
        // block passes but both inner checks fail, neither flag is read or re-registered, and only
        // the 0x31 work below runs.
        if ((dirtyFlags & 0x37L) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {
                // read trigger.masterFlag
                triggerMasterFlag = trigger != null ? trigger.masterFlag : null;
                // Re-registers slot 1 on the flag object the current trigger holds, so replacing
                // trigger also moves the masterFlag observer.
                updateRegistration(1, triggerMasterFlag);
                // read trigger.masterFlag.get()
                triggerMasterFlagB = triggerMasterFlag != null ? triggerMasterFlag.get() : false;
                // A null trigger or flag reads as false, so closedRadio ends up checked and
                // openRadio unchecked.
                triggerMasterFlagBNot = !triggerMasterFlagB;
            }
            if ((dirtyFlags & 0x25L) != 0) {
                // read trigger.tripValid
                triggerTripValid = trigger != null ? trigger.tripValid : null;
                updateRegistration(2, triggerTripValid);
                // read trigger.tripValid.get()
                triggerTripValidB = triggerTripValid != null ? triggerTripValid.get() : false;
            }
        }
        // With a null trigger both strings stay null and the two text views are set to null.
        if ((dirtyFlags & 0x31L) != 0 && trigger != null) {
            // read trigger.getTripName(index)
            triggerGetTripNameIndex = trigger.getTripName(index);
            // read trigger.getCopyLabel(index)
            triggerGetCopyLabelIndex = trigger.getCopyLabel(index);
        }

        if ((dirtyFlags & 0x25L) != 0) {
            // A false tripValid disables deleteButton and both bottom buttons; a null trigger or
            // flag counts as false.
            this.deleteButton.setEnabled(triggerTripValidB);
            this.mboundView6.setEnabled(triggerTripValidB);
            this.mboundView7.setEnabled(triggerTripValidB);
        }
        // The callbacks never change, so they are attached only on a full rebind (0x20), which the
        // constructor always causes.
        if ((dirtyFlags & 0x20L) != 0) {
            this.deleteButton.setOnClickListener(mCallback4);
            // A null change listener paired with the inverse listener sends user taps on the radio
            // back into masterFlag.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.openRadio, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
            this.mboundView6.setOnClickListener(mCallback5);
            this.mboundView7.setOnClickListener(mCallback6);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.closedRadio, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView4androidCheckedAttrChanged);
            this.icon.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // openRadio and closedRadio always receive opposite values from the same read of
            // masterFlag.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.openRadio, triggerMasterFlagB);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.closedRadio, triggerMasterFlagBNot);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Both texts come from trigger for the current index: after setIndex(2) they show
            // getTripName(2) and getCopyLabel(2).
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, triggerGetTripNameIndex);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, triggerGetCopyLabelIndex);
        }
    }
}
