/*
 * Concrete binding for the preset alarm row. It mirrors an AlarmRowViewModel onto two checkboxes,
 * a name field and the move-up icon's visibility, and routes six click sources back to the
 * presenter or to AlarmSettings. State changes arrive as bits in mDirtyFlags: setPresenter sets
 * 0x40, invalidateAll sets 0x80, and the observables in slots 0 to 4 set 0x1 to 0x10 through
 * onFieldChange. executeBindings copies and clears the flags and re-reads only the groups whose
 * mask matches. It re-registers what it reads so later changes come back here, then writes the
 * views.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.helper.AlarmLabels;
import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmRowViewModel;
import com.valvador.zeliocontroller.ui.alarm.SettingsViewModel;

public class PresetAlarmBindingImpl extends PresetAlarmBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No ids are mapped, so every bound view, including the name input in slot 1, is filled
        // from its layout tag.
        sViewsWithIds = null;
    }

    private final LinearLayout mboundView0;
    private final ImageView moveUpIcon;
    private final CheckBox moveUpCheckBox;
    private final ImageView moveDownIcon;
    private final CheckBox moveDownCheckBox;
    private final ImageView removeIcon;
    /**
     * One listener per clickable view, each created with this binding and a source id that
     * onItemClicked switches on.
     */
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback6;
    /**
     * Starts fully set so a pass is pending from construction; the constructor's invalidateAll
     * replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    public PresetAlarmBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the root LinearLayout and 1 the name EditText. Slots 2 to 6 are the
        // move-up icon and checkbox, the move-down icon and checkbox, and the remove icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PresetAlarmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local observable slots, numbered 0 to 4 in updateRegistration and onFieldChange.
        super(bindingComponent, root, 5
                , (android.widget.EditText) bindings[1]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        moveUpIcon = (ImageView) bindings[2];
        moveUpIcon.setTag(null);
        moveUpCheckBox = (CheckBox) bindings[3];
        moveUpCheckBox.setTag(null);
        moveDownIcon = (ImageView) bindings[4];
        moveDownIcon.setTag(null);
        moveDownCheckBox = (CheckBox) bindings[5];
        moveDownCheckBox.setTag(null);
        removeIcon = (ImageView) bindings[6];
        removeIcon.setTag(null);
        // nameInput was assigned by the parent constructor, so its tag is cleared here along with
        // the others.
        nameInput.setTag(null);
        setRootTag(root);

        // Source ids: 1 is the name input, 2 the move-up icon, 3 the move-up checkbox, 4 the
        // move-down icon, 5 the move-down checkbox and 6 the remove icon, as wired in
        // executeBindings.
        mCallback5 = new ClickListener(this, 5);
        mCallback4 = new ClickListener(this, 4);
        mCallback3 = new ClickListener(this, 3);
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        mCallback6 = new ClickListener(this, 6);
        // Comes last so the final listener fields exist before the 0x80 pass attaches them.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so variables can be set only through setPresenter and
        // setViewModel.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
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
        // Slot numbers match the updateRegistration calls: 0 is phaseAlarm, 1 its enabled flag, 2
        // lowerAlarm's enabled flag, 3 lowerAlarm and 4 alarmMessage. Unknown slots return false,
        // so no rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeItemFirst((Alarm) object, fieldId);
            case 1:
                return onChangeEnabledObservable((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeStateObservable((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeItemSecond((Alarm) object, fieldId);
            case 4:
                return onChangeLabelObservable((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x1 marks phaseAlarm as changed. It drives both the icon visibility (mask 0xc1) and the
     * move-up checkbox (mask 0xc3).
     */
    private boolean onChangeItemFirst(Alarm ItemFirst, int fieldId) {
        // Only a whole-object notification (BR._all) marks the slot dirty. A change reported for a
        // single property id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 feeds the move-up checkbox group (mask 0xc3).
     */
    private boolean onChangeEnabledObservable(ObservableBoolean EnabledObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 feeds the move-down checkbox group (mask 0xcc).
     */
    private boolean onChangeStateObservable(ObservableBoolean StateObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 also feeds mask 0xcc, so lowerAlarm itself is re-read and re-registered.
     */
    private boolean onChangeItemSecond(Alarm ItemSecond, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 feeds the name text group (mask 0xd0).
     */
    private boolean onChangeLabelObservable(ObservableField<String> LabelObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy is taken and the field zeroed under the lock, so a change flagged during
            // the pass is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults hold when the presenter or an alarm is null: icon VISIBLE (value 0),
        // checkboxes unchecked and text null.
        int moveUpIconVisibilityViewVISIBLEViewGONE = 0;
        boolean presenterItemFirstStateObservableGet = false;
        AlarmRowViewModel presenter = this.presenter;
        boolean presenterItemFirstEnabledObservableGet = false;
        Alarm presenterItemFirst = null;
        ObservableBoolean presenterItemFirstEnabledObservable = null;
        ObservableBoolean presenterItemFirstStateObservable = null;
        String presenterLabelObservableGet = null;
        boolean presenterItemFirstShowRemoveIcons = false;
        ObservableField<String> presenterLabelObservable = null;
        Alarm presenterItemSecond = null;

        // 0xdf combines 0x80, 0x40, 0x10, 0x8, 0x4, 0x2 and 0x1. For example, after setPresenter
        // the flags are 0x40, which matches this mask and every group mask below, so all three
        // groups re-read.
        if ((dirtyFlags & 0xdf) != 0) {


            // Move-up group: runs on a full refresh, a new presenter, a phaseAlarm change (0x1) or
            // a change to its enabled flag (0x2).
            if ((dirtyFlags & 0xc3) != 0) {

                if (presenter != null) {
                    // read presenter.firstAlarm
                    presenterItemFirst = presenter.phaseAlarm;
                }
                // Registers phaseAlarm, or null when there is no presenter, in slot 0 so its later
                // notifications reach onChangeItemFirst. Registering a different object switches
                // the watch.
                updateRegistration(0, presenterItemFirst);


                // Visibility depends only on phaseAlarm itself, so a change to its enabled flag
                // alone (0x2) skips this block.
                if ((dirtyFlags & 0xc1) != 0) {

                    if (presenterItemFirst != null) {
                        // read presenter.firstAlarm.isIconHidden()
                        presenterItemFirstShowRemoveIcons = presenterItemFirst.isIconHidden();
                    }
                    if ((dirtyFlags & 0xc1) != 0) {
                        if (presenterItemFirstShowRemoveIcons) {
                            dirtyFlags |= 0x200L;
                        } else {
                            dirtyFlags |= 0x100L;
                        }
                    }


                    // read presenter.firstAlarm.isIconHidden() ? View.GONE : View.VISIBLE
                    moveUpIconVisibilityViewVISIBLEViewGONE = ((presenterItemFirstShowRemoveIcons) ? (View.GONE) : (View.VISIBLE));
                }

                if (presenterItemFirst != null) {
                    // read presenter.firstAlarm.checked
                    presenterItemFirstEnabledObservable = presenterItemFirst.enabled;
                }
                // The enabled observable sits in slot 1, so toggling it sets bit 0x2 and re-checks
                // the move-up checkbox.
                updateRegistration(1, presenterItemFirstEnabledObservable);


                if (presenterItemFirstEnabledObservable != null) {
                    // read presenter.firstAlarm.checked.get()
                    presenterItemFirstEnabledObservableGet = presenterItemFirstEnabledObservable.get();
                }
            }
            // Move-down group: runs on 0x80, 0x40, a lowerAlarm change (0x8) or a change to its
            // enabled flag (0x4). Here presenterItemFirstStateObservable holds lowerAlarm's
            // enabled observable.
            if ((dirtyFlags & 0xcc) != 0) {

                if (presenter != null) {
                    // read presenter.secondAlarm
                    presenterItemSecond = presenter.lowerAlarm;
                }
                // lowerAlarm goes to slot 3 and its enabled flag to slot 2, matching the switch in
                // onFieldChange.
                updateRegistration(3, presenterItemSecond);


                if (presenterItemSecond != null) {
                    // read presenter.secondAlarm.checked
                    presenterItemFirstStateObservable = presenterItemSecond.enabled;
                }
                updateRegistration(2, presenterItemFirstStateObservable);


                if (presenterItemFirstStateObservable != null) {
                    // read presenter.secondAlarm.checked.get()
                    presenterItemFirstStateObservableGet = presenterItemFirstStateObservable.get();
                }
            }
            // Name group: runs on 0x80, 0x40 or an alarmMessage change (0x10). The string read
            // with get() may be null.
            if ((dirtyFlags & 0xd0) != 0) {

                if (presenter != null) {
                    // read presenter.label
                    presenterLabelObservable = presenter.alarmMessage;
                }
                updateRegistration(4, presenterLabelObservable);


                if (presenterLabelObservable != null) {
                    // read presenter.label.get()
                    presenterLabelObservableGet = presenterLabelObservable.get();
                }
            }
        }
        // Listeners and the edit icon are set only on a full refresh because they do not depend on
        // the presenter. Each listener reads this.presenter when clicked.
        if ((dirtyFlags & 0x80) != 0) {

            this.moveUpIcon.setOnClickListener(mCallback2);
            this.moveUpCheckBox.setOnClickListener(mCallback3);
            this.moveDownIcon.setOnClickListener(mCallback4);
            this.moveDownCheckBox.setOnClickListener(mCallback5);
            this.removeIcon.setOnClickListener(mCallback6);
            this.nameInput.setOnClickListener(mCallback1);
            AlarmLabels.setEditIcon(this.nameInput, -1);
        }
        if ((dirtyFlags & 0xc1) != 0) {

            // isIconHidden() true gives GONE. False, or a null presenter or alarm, gives VISIBLE.
            this.moveUpIcon.setVisibility(moveUpIconVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc3) != 0) {

            // The library adapter calls setChecked only when the state differs, which avoids a
            // redundant checked-change event.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.moveUpCheckBox, presenterItemFirstEnabledObservableGet);
        }
        if ((dirtyFlags & 0xcc) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.moveDownCheckBox, presenterItemFirstStateObservableGet);
        }
        if ((dirtyFlags & 0xd0) != 0) {

            TextViewBindingAdapter.setText(this.nameInput, presenterLabelObservableGet);
        }
    }
    @Override
    public final void onItemClicked(int sourceId, View view) {
        // Each presenter case reads this.presenter at click time and does nothing if it is null;
        // cases 4 and 6 need no presenter.
        switch (sourceId) {
            case 1: {
                // presenter
                AlarmRowViewModel presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.showTriggerDialog();
                }
                break;
            }
            case 2: {
                // presenter
                AlarmRowViewModel presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.showPopup(view);
                }
                break;
            }
            case 3: {
                // presenter
                AlarmRowViewModel presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter.firstAlarm
                Alarm presenterItem0 = null;
                // presenter
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // presenter.firstAlarm
                    presenterItem0 = presenter.phaseAlarm;

                    // The move-up checkbox passes phaseAlarm, and the move-down checkbox in case 5
                    // passes lowerAlarm, each along with the clicked view.
                    presenter.setAlarmChecked(view, presenterItem0);
                }
                break;
            }
            case 5: {
                // presenter
                AlarmRowViewModel presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter.secondAlarm
                Alarm presenterItem1 = null;
                // presenter
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // presenter.secondAlarm
                    presenterItem1 = presenter.lowerAlarm;

                    presenter.setAlarmChecked(view, presenterItem1);
                }
                break;
            }
            // Case 4 has no break, so the move-down icon falls through to case 6 and shows the
            // same warning as the remove icon.
            case 4: {
            }
            case 6: {
                AlarmSettings.showMemoryAlarmWarning(view);
                break;
            }
        }
    }

    @Override
    public void setPresenter(AlarmRowViewModel Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 0x40 is in every group mask. The next pass therefore re-reads both alarms, both
            // enabled flags and the label, and re-registers them against the new presenter.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setViewModel(SettingsViewModel ViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, so this call
        // alone changes no view.
        this.viewModel = ViewModel;
    }

}
