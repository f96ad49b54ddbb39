/*
 * Renders an Alarm's wiring mode and an enabled flag on the settings row and routes its seven
 * click targets to a RelayPresenter. The model and its type ObservableInt are observed through
 * slots 0 and 1, and setters and observable callbacks or bits into mDirtyFlags and request a
 * rebind. executeBindings takes and clears the flags. It recomputes colours, switch state and
 * arrow visibility when the model or mode changed, and alpha and enabled state when the flag
 * changed, and it attaches listeners on a full rebind. onItemClicked reads the current model and
 * presenter and maps each click flag to a presenter call.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.relay.RelayPresenter;

public class ControllerSettingsBindingImpl extends ControllerSettingsBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.view.View mboundView4;
    private final android.widget.TextView mboundView5;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback10;
    /**
     * The constructor replaces this with 0x10. The bits are 0x1 model changed, 0x2 wiring mode
     * changed, 0x4 enabled set, 0x8 listener set and 0x10 full rebind; higher bits are scratch
     * flags used within executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ControllerSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ControllerSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are picked by index from the 11 mapped views: the named ones go to the base class,
        // and the unnamed LinearLayout, TextViews and View stay here as mboundView fields.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.support.v7.widget.SwitchCompat) bindings[3]
            , (android.widget.ImageView) bindings[6]
        );
        this.icon.setTag(null);
        this.title.setTag(null);
        this.actionIcon.setTag(null);
        this.subtitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.toggle.setTag(null);
        this.arrow.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new ClickListener(this, 2);
        mCallback7 = new ClickListener(this, 5);
        mCallback11 = new ClickListener(this, 3);
        mCallback14 = new ClickListener(this, 7);
        mCallback13 = new ClickListener(this, 6);
        mCallback8 = new ClickListener(this, 1);
        mCallback10 = new ClickListener(this, 4);
        invalidateAll();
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsModel((Alarm) object, fieldId);
            case 1 :
                return onChangeSettingsModelWiringMode((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingsModel(Alarm SettingsModel, int fieldId) {
        switch (fieldId) {
            // Only whole-object notifications mark the model dirty; other field ids return false
            // and are ignored.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSettingsModelWiringMode(ObservableInt SettingsModelWiringMode, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEnabled(Boolean Enabled) {
        this.enabled = Enabled;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }
    @Override
    public void setSettingsListener(RelayPresenter SettingsListener) {
        // The listener is read only at click time, so bit 0x8 falls in no mask in executeBindings
        // and causes no view update.
        this.settingsListener = SettingsListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.settingsListener);
        super.requestRebind();
    }
    @Override
    public void setSettingsModel(Alarm SettingsModel) {
        // Registering before storing means later notifications from this Alarm reach onFieldChange
        // as slot 0; slot 1, for its type field, is registered in executeBindings.
        updateRegistration(0, SettingsModel);
        this.settingsModel = SettingsModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.settingsModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a bit set by a setter during this
            // pass stays in mDirtyFlags for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Alarm settingsModel = this.settingsModel;
        float mboundView1Alpha = 0f;
        Boolean enabled = this.enabled;
        RelayPresenter settingsListener = this.settingsListener;
        ObservableInt settingsModelWiringMode = null;
        boolean enabledBoolean = false;
        boolean settingsModelWiringModeEqualsZero;
        int arrowVisibility;
        int mboundView5TextColor;
        int mboundView2TextColor;

        // The mask 0x13 covers model, mode and full rebind. Slot 1 is re-pointed at the current
        // model's type, so mode changes on a newly set Alarm are observed.
        if ((dirtyFlags & 0x13L) != 0) {
            if (settingsModel != null) {
                settingsModelWiringMode = settingsModel.type;
            }
            updateRegistration(1, settingsModelWiringMode);
            int settingsModelWiringModeValue;
            if (settingsModelWiringMode != null) {
                settingsModelWiringModeValue = settingsModelWiringMode.get();
            } else {
                // A null model or a null type reads as mode 0, so the row then shows the mode-0
                // state.
                settingsModelWiringModeValue = 0;
            }
            settingsModelWiringModeEqualsZero = settingsModelWiringModeValue == 0;
            boolean settingsModelWiringModeEquals128 = settingsModelWiringModeValue == 128;
            if ((dirtyFlags & 0x13L) != 0) {
                if (settingsModelWiringModeEqualsZero) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                dirtyFlags |= settingsModelWiringModeEquals128 ? 0x40L : 0x20L;
            }
            // Worked cases: mode 0 shows the arrow, gives mboundView5 the normal colour and checks
            // the switch. Mode 128 gives mboundView2 the normal colour with the arrow hidden and
            // the switch off. Any other value, such as 64, leaves both texts in the disabled
            // colour.
            arrowVisibility = settingsModelWiringModeEqualsZero ? View.VISIBLE : View.INVISIBLE;
            mboundView5TextColor = getColorFromResource(mboundView5,
                    settingsModelWiringModeEqualsZero ? R.color.control_normal : R.color.control_disabled);
            mboundView2TextColor = getColorFromResource(mboundView2,
                    settingsModelWiringModeEquals128 ? R.color.control_normal : R.color.control_disabled);
        } else {
            mboundView2TextColor = 0;
            arrowVisibility = 0;
            mboundView5TextColor = 0;
            // These defaults are never applied to views, since the updates below use the same 0x13
            // mask.
            settingsModelWiringModeEqualsZero = false;
        }

        if ((dirtyFlags & 0x14L) != 0) {
            // safeUnbox turns a null Boolean into false, which gives alpha 0.3 and a disabled
            // mboundView4.
            enabledBoolean = ViewDataBinding.safeUnbox(enabled);
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= enabledBoolean ? 0x400L : 0x200L;
            }
            // Dims the mboundView1 group to 30% opacity while disabled.
            mboundView1Alpha = enabledBoolean ? 1.0f : 0.3f;
        }

        // The listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.icon.setOnClickListener(mCallback7);
            this.title.setOnClickListener(mCallback10);
            this.actionIcon.setOnClickListener(mCallback14);
            this.subtitle.setOnClickListener(mCallback13);
            this.mboundView2.setOnClickListener(mCallback8);
            this.mboundView4.setOnClickListener(mCallback9);
            this.mboundView5.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // View.setAlpha exists only from API level 11, which is why the version is checked.
            if (getBuildSdkInt() >= 11) {
                this.mboundView1.setAlpha(mboundView1Alpha);
            }
            this.mboundView4.setEnabled(enabledBoolean);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.mboundView2.setTextColor(mboundView2TextColor);
            this.mboundView5.setTextColor(mboundView5TextColor);
            CompoundButtonBindingAdapter.setChecked(this.toggle, settingsModelWiringModeEqualsZero);
            this.arrow.setVisibility(arrowVisibility);
        }
    }

    @Override
    public final void onItemClicked(int flag, View view) {
        // localize variables for thread safety
        Alarm settingsModel = this.settingsModel;
        RelayPresenter settingsListener = this.settingsListener;

        // Each presenter call gets the model as currently stored, which may be null; clicks are
        // dropped while no presenter is set.
        switch(flag) {
            case 1: {
                if (settingsListener != null) {
                    // Tapping mboundView2 selects mode 128, the mode in which that text gets the
                    // normal colour.
                    settingsListener.setWiringMode(settingsModel, 128);
                }
                break;
            }
            case 2: {
                if (settingsListener != null) {
                    settingsListener.toggleWiringMode(settingsModel);
                }
                break;
            }
            case 3: {
                if (settingsListener != null) {
                    // Tapping mboundView5 selects mode 0, the mode in which that text gets the
                    // normal colour and the switch is checked.
                    settingsListener.setWiringMode(settingsModel, 0);
                }
                break;
            }
            case 4:
            // Both the title (flag 4) and the icon (flag 5) trigger notifySettingsUpdated.
            case 5: {
                if (settingsListener != null) {
                    settingsListener.notifySettingsUpdated();
                }
                break;
            }
            case 6:
            // The subtitle (flag 6) and the action icon (flag 7) both open the relay
            // configuration.
            case 7: {
                if (settingsListener != null) {
                    settingsListener.openConfigRelay();
                }
                break;
            }
        }
    }
}
