/*
 * Binds one trigger row: ten views are located once, five are handed to the superclass and five
 * are kept here, then executeBindings copies state from the item presenter and the protection view
 * model into them. Setters and observable callbacks only set bits in mDirtyFlags and request a
 * rebind; executeBindings later takes and clears those bits under the lock and updates only the
 * views whose bits are set. Input flows the other way: the two radio buttons write
 * viewModel.masterFlag through inverse listeners, while two clickable labels and the switch call
 * item.setEnabled through the numbered callbacks handled in onItemClicked and onItemChecked.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;

public class TriggerItemBinding extends DiagnoseTcBinding implements com.valvador.zeliocontroller.ui.listener.CheckedChangeListener.CheckedChangeCallback, com.valvador.zeliocontroller.ui.listener.ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag, each with the slot it gets in the bindings
     * array; slots 8 and 9 are then passed to the superclass.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content_root_layout, 8);
        sViewsWithIds.put(R.id.trigger_list, 9);
    }
    // views
    private final android.widget.TextView mboundView1;
    /**
     * mboundView1 and mboundView3 are the clickable labels, mboundView4 shows the trip name, and
     * mboundView5 and mboundView6 are the radio pair tied to masterFlag.
     */
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.RadioButton mboundView5;
    private final android.widget.RadioButton mboundView6;
    // variables
    private final android.view.View.OnClickListener mCallback32;
    /**
     * The id given to each listener in the constructor decides which branch of onItemClicked or
     * onItemChecked runs.
     */
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback33;
    private final android.view.View.OnClickListener mCallback31;
    // listeners
    private android.databinding.InverseBindingListener openStateandroidCheckedAttr = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.masterFlag.get()
            boolean openStateJavaLangObjectNull = mboundView5.isChecked();
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.masterFlag
            android.databinding.ObservableBoolean dataOpenState = null;
            // data
            ProtectionViewModel data = viewModel;
            // data.masterFlag != null
            boolean dataOpenStateJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataOpenState = data.masterFlag;

                dataOpenStateJavaLangObjectNull = (dataOpenState) != (null);
                if (dataOpenStateJavaLangObjectNull) {

                    dataOpenState.set((openStateJavaLangObjectNull));
                }
            }
        }
    };
    /**
     * Mirror of the listener above for mboundView6, but it writes the negated state, so checking
     * this button sets masterFlag to false and the pair always describes one flag.
     */
    private android.databinding.InverseBindingListener closeStateandroidCheckedAttr = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of !data.masterFlag.get()
            boolean closeStateJavaLangObjectNull = mboundView6.isChecked();
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.masterFlag
            android.databinding.ObservableBoolean dataCloseState = null;
            // data
            ProtectionViewModel data = viewModel;
            // data.masterFlag != null
            boolean dataCloseStateJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataCloseState = data.masterFlag;

                dataCloseStateJavaLangObjectNull = (dataCloseState) != (null);
                if (dataCloseStateJavaLangObjectNull) {




                    dataCloseState.set(!(closeStateJavaLangObjectNull));
                }
            }
        }
    };
    /**
     * Bits: 0x1 item.isEnabled, 0x2 item.isVisible, 0x4 viewModel, 0x8 masterFlag, 0x10 item, 0x20
     * position, 0x40 full refresh. The field starts as all ones, but invalidateAll in the
     * constructor replaces it with 0x40.
     */
    private long mDirtyFlags = -1;

    public TriggerItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Fills a ten-element array with the layout's views, indexed by their binding tag or by
        // their sViewsWithIds slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TriggerItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of registration slots, matching the ids 0 to 3 used with
        // updateRegistration in executeBindings and setViewModel.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.support.v7.widget.SwitchCompat) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Once each view has been found, the tag that marked it in the layout is cleared.
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.RadioButton) bindings[6];
        this.mboundView6.setTag(null);
        this.stateText.setTag(null);
        this.enabledSwitch.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback32 = new com.valvador.zeliocontroller.ui.listener.ClickListener(this, 1);
        mCallback33 = new com.valvador.zeliocontroller.ui.listener.CheckedChangeListener(this, 2);
        mCallback31 = new com.valvador.zeliocontroller.ui.listener.ClickListener(this, 3);
        // Sets only the 0x40 bit, so the first executeBindings fills every view and installs the
        // listeners.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so bits set by a change that arrives
        // while binding runs stay pending for a later pass instead of being cleared.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataOpenStateGet = false;
        com.valvador.zeliocontroller.settings.ProtectionViewModel data = viewModel;
        boolean itemGetIsEnabledGet = false;
        java.lang.String dataTripNamePosition = null;
        int itemGetIsEnabledBooleanColorControlDisableControlNormal = 0;
        android.databinding.ObservableBoolean dataOpenState = null;
        int itemGetIsEnabledBooleanColorControlNormalColorControlDisable = 0;
        android.databinding.ObservableBoolean itemIsEnabled = null;
        android.databinding.ObservableBoolean itemIsVisible = null;
        java.lang.String mboundView4AndroidStringOpenedAndroidStringClosed = null;
        com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter item = this.item;
        int position = this.position;
        boolean notDataOpenStateGet = false;

        // 0x6c is 0x40, 0x20, 0x8 and 0x4; the inner 0x4c test drops the position bit, because the
        // radio state depends only on the view model and masterFlag.
        if ((dirtyFlags & 0x6cL) != 0) {

                if ((dirtyFlags & 0x4cL) != 0) {

                        if (data != null) {
                            // read data.masterFlag
                            dataOpenState = data.masterFlag;
                        }
                        // Points slot 3 at the current masterFlag, so a later set on it reaches
                        // onFieldChange and marks 0x8.
                        updateRegistration(3, dataOpenState);


                        // A null view model or flag reads as false, which leaves mboundView5
                        // unchecked and mboundView6 checked.
                        if (dataOpenState != null) {
                            // read data.masterFlag.get()
                            dataOpenStateGet = dataOpenState.get();
                        }
                        // read !data.masterFlag.get()
                        notDataOpenStateGet = !dataOpenStateGet;
            }
        }

        // 0x51 means a full refresh, a new item, or a change to item.isEnabled.
        if ((dirtyFlags & 0x51L) != 0) {

                if (item != null) {
                    // read item.isEnabled
                    itemIsEnabled = item.isEnabled;
                }
                // Slot 0 observes item.isEnabled; onFieldChange routes its changes to
                // onOpenStateChanged, which sets 0x1.
                updateRegistration(0, itemIsEnabled);


                if (itemIsEnabled != null) {
                    // read item.isEnabled.get()
                    itemGetIsEnabledGet = itemIsEnabled.get();
                }
            if((dirtyFlags & 0x51L) != 0) {
                if(itemGetIsEnabledGet) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
            }

                // read item.isEnabled.get() ? @color/control_disabled : @color/control_normal
                itemGetIsEnabledBooleanColorControlDisableControlNormal = itemGetIsEnabledGet ? getColorFromResource(mboundView1, R.color.control_disabled) : getColorFromResource(mboundView1, R.color.control_normal);
                // read item.isEnabled.get() ? @color/control_normal : @color/control_disabled
                itemGetIsEnabledBooleanColorControlNormalColorControlDisable = itemGetIsEnabledGet ? getColorFromResource(mboundView3, R.color.control_normal) : getColorFromResource(mboundView3, R.color.control_disabled);
        }

        // 0x52 means a full refresh, a new item, or a change to item.isVisible, which slot 1
        // observes.
        if ((dirtyFlags & 0x52L) != 0) {

                boolean itemIsVisibleGet = false;

                if (item != null) {
                    // read item.isVisible
                    itemIsVisible = item.isVisible;
                }
                updateRegistration(1, itemIsVisible);


                // A null item or null isVisible counts as false, so stateText shows the closed
                // string.
                if (itemIsVisible != null) {
                    // read item.isVisible.get()
                    itemIsVisibleGet = itemIsVisible.get();
                }
            if((dirtyFlags & 0x52L) != 0) {
                if(itemIsVisibleGet) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read item.isVisible.get() ? @string/opened : @string/closed
                mboundView4AndroidStringOpenedAndroidStringClosed = itemIsVisibleGet ? (stateText.getResources().getString(com.valvador.zeliocontroller.R.string.opened)) : (stateText.getResources().getString(com.valvador.zeliocontroller.R.string.closed));
        }
        // read data.getTripName(position)
        dataTripNamePosition = ((dirtyFlags & 0x64L) != 0 && data != null) ? data.getTripName(position) : null;
        // The trip name is read from the view model at the current position whenever either one
        // changes; it is null when the view model is null, and it goes to mboundView4.
        if ((dirtyFlags & 0x64L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(mboundView4, dataTripNamePosition);
        }
        // Listeners are attached only on a full refresh, as set by invalidateAll, so ordinary
        // rebinds leave them in place.
        if ((dirtyFlags & 0x40L) != 0) {
            this.mboundView1.setOnClickListener(mCallback32);
            this.mboundView3.setOnClickListener(mCallback31);
                // Each radio button gets no plain listener and only its inverse listener, which
                // pushes the user's choice into masterFlag; the switch gets the plain callback and
                // no inverse listener.
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(mboundView5, (android.widget.CompoundButton.OnCheckedChangeListener)null, openStateandroidCheckedAttr);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(mboundView6, (android.widget.CompoundButton.OnCheckedChangeListener)null, closeStateandroidCheckedAttr);

                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(enabledSwitch, mCallback33, null);
        }
        if ((dirtyFlags & 0x51L) != 0) {
                // read CompoundButtonBindingAdapter.setChecked(enabledSwitch, item.isEnabled.get())
                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(enabledSwitch, itemGetIsEnabledGet);
                // Colours are opposites: when isEnabled is true, mboundView1 gets control_disabled
                // and mboundView3 gets control_normal, and a false or missing flag swaps them.
                this.mboundView1.setTextColor(itemGetIsEnabledBooleanColorControlDisableControlNormal);
                this.mboundView3.setTextColor(itemGetIsEnabledBooleanColorControlNormalColorControlDisable);
        }
        // Both radio buttons come from one flag: mboundView5 is checked when masterFlag is true,
        // and mboundView6 when it is false.
        if ((dirtyFlags & 0x4cL) != 0) {
                // read CompoundButtonBindingAdapter.setChecked(mboundView5, data.masterFlag.get())
                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(mboundView5, dataOpenStateGet);
                // read CompoundButtonBindingAdapter.setChecked(mboundView6, !data.masterFlag.get())
                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(mboundView6, notDataOpenStateGet);
        }
        // stateText shows the opened string when item.isVisible is true, and the closed string
        // otherwise.
        if ((dirtyFlags & 0x52L) != 0) {
                // read TextViewBindingAdapter.setText(stateText, item.isVisible.get() ? @string/opened : @string/closed)
                android.databinding.adapters.TextViewBindingAdapter.setText(stateText, mboundView4AndroidStringOpenedAndroidStringClosed);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClicked(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // data
        com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter data = item;
        // data != null
        boolean dataJavaLangObjectNull = false;


        // Id 1 (mboundView1) turns the item off and id 3 (mboundView3) turns it on; any other id,
        // or a null item, does nothing.
        switch(callbackArg_0) {
            case 1: {

                dataJavaLangObjectNull = (data) != (null);
                if (dataJavaLangObjectNull) {


                    data.setEnabled(false);
                }
                break;
            }
            case 3: {

                dataJavaLangObjectNull = (data) != (null);
                if (dataJavaLangObjectNull) {


                    data.setEnabled(true);
                }
                break;
            }
        }
    }
    /**
     * Only the switch uses this callback, so its id is ignored and the checked state goes straight
     * to item.setEnabled; a null item makes the call do nothing.
     */
    @Override
    public final void onItemChecked(int callbackArg_0, android.widget.CompoundButton callbackArg_1, boolean callbackArg_2) {
        // localize variables for thread safety
        // data != null
        boolean dataJavaLangObjectNull = false;
        // isChecked
        boolean isChecked = callbackArg_2;
        // data
        com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter data = item;


        dataJavaLangObjectNull = (data) != (null);
        if (dataJavaLangObjectNull) {

            data.setEnabled((isChecked));
        }
    }
    /**
     * The view model is registered in slot 2 before it is stored, so changes to the new one mark
     * 0x4; that bit refreshes the radio pair and the trip name.
     */
    @Override
    public void setViewModel(com.valvador.zeliocontroller.settings.ProtectionViewModel ViewModel) {
        updateRegistration(2, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    /**
     * Sets 0x10, which refreshes the switch, the label colours and the state text; the item itself
     * is not registered, but its isEnabled and isVisible fields are, during executeBindings.
     */
    @Override
    public void setItem(com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * Sets 0x20, which only causes the trip name to be read again.
     */
    @Override
    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    /**
     * Returns false for every id, so these variables are set only through the typed setters.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Replaces any pending bits with 0x40, a bit that every mask in executeBindings includes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each registration slot to its handler: 0 item.isEnabled, 1 item.isVisible, 2 viewModel,
     * 3 masterFlag; an unknown slot reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onOpenStateChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onCloseStateChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onViewModelChanged((com.valvador.zeliocontroller.settings.ProtectionViewModel) object, fieldId);
            case 3 :
                return onEnabledStateChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to BR._all, the id an ObservableBoolean sends from set, and then
     * sets the bit for its slot; any other field id returns false and schedules nothing.
     */
    private boolean onOpenStateChanged(android.databinding.ObservableBoolean DataOpenState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 sets 0x4, so the radio pair and the trip name are read again.
     */
    private boolean onViewModelChanged(com.valvador.zeliocontroller.settings.ProtectionViewModel DataData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is item.isVisible, and its 0x2 bit refreshes stateText.
     */
    private boolean onCloseStateChanged(android.databinding.ObservableBoolean DataCloseState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is masterFlag, and its 0x8 bit refreshes both radio buttons.
     */
    private boolean onEnabledStateChanged(android.databinding.ObservableBoolean ItemIsEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
}
