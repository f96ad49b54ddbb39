/*
 * Drives the diagnose screen from two ObservableBoolean fields of a TrippingConditionsPresenter.
 * The connection flag enables the first button, and trip data, which counts only while connected,
 * shows the text view and enables the second button. Setters and observable callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears the flags, re-registers the
 * observables it read and updates only the views whose inputs changed. Clicks come back through
 * ClickListener into onItemClicked, which forwards them by flag to the current presenters.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.ui.alarm.diagnose.RelayReadPresenter;
import com.valvador.zeliocontroller.ui.alarm.diagnose.TrippingConditionsPresenter;

public class ControllerDiagnoseBindingImpl extends ControllerDiagnoseBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Gives the alarmLayout view index 4 in the mapped bindings array so the constructor can
        // hand it to the base class as diagnoseLayout.
        sViewsWithIds.put(R.id.alarmLayout, 4);
    }
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.Button mboundView2;
    private final android.widget.Button mboundView3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * The constructor replaces this with 0x10. The bits are 0x1 trip data changed, 0x2 connection
     * changed, 0x4 listener set, 0x8 handler set and 0x10 full rebind; higher bits are scratch
     * flags set during executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ControllerDiagnoseBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ControllerDiagnoseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for the trip-data flag and 1 for the connection flag, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[4]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickListener(this, 2);
        // The flag numbers given here are the cases onItemClicked switches on: 1 for the first
        // button and 2 for the second.
        mCallback1 = new ClickListener(this, 1);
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
                return onChangeDiagnoseListenerTripDataAvailable((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeDiagnoseListenerControllerConnected((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDiagnoseListenerTripDataAvailable(ObservableBoolean diagnoseListenerTripDataAvailable, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the binding dirty; any other field id is
            // reported as unhandled.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDiagnoseListenerControllerConnected(ObservableBoolean diagnoseListenerControllerConnected, int fieldId) {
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
    public void setDiagnoseListener(TrippingConditionsPresenter DiagnoseListener) {
        this.diagnoseListener = DiagnoseListener;
        synchronized (this) {
            // Or-ing keeps other pending bits; the new listener's flags are read and observed on
            // the next executeBindings pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.diagnoseListener);
        super.requestRebind();
    }
    @Override
    public void setDiagnoseHandler(RelayReadPresenter DiagnoseHandler) {
        // Setting the handler updates no view: bit 0x8 is in none of the masks in executeBindings,
        // because the handler is read only when a click arrives.
        this.diagnoseHandler = DiagnoseHandler;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.diagnoseHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a bit set by a setter during this
        // pass stays in mDirtyFlags for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TrippingConditionsPresenter diagnoseListener = this.diagnoseListener;
        RelayReadPresenter diagnoseHandler = this.diagnoseHandler;
        ObservableBoolean diagnoseListenerTripDataAvailableObservable = null;
        // Stays VISIBLE unless trip data turns out to be unusable below.
        int mboundView1Visibility = View.VISIBLE;
        boolean diagnoseListenerControllerConnected;

        // The mask 0x17 covers every input except the handler. Re-registering slot 1 here means a
        // later change to the connection flag, including the flag of a newly set listener, comes
        // back through onFieldChange.
        if ((dirtyFlags & 0x17L) != 0) {
            ObservableBoolean diagnoseListenerControllerConnectedObservable;
            if (diagnoseListener != null) {
                diagnoseListenerControllerConnectedObservable = diagnoseListener.controllerConnected;
            } else {
                diagnoseListenerControllerConnectedObservable = null;
            }
            updateRegistration(1, diagnoseListenerControllerConnectedObservable);
            if (diagnoseListenerControllerConnectedObservable != null) {
                diagnoseListenerControllerConnected = diagnoseListenerControllerConnectedObservable.get();
            } else {
                diagnoseListenerControllerConnected = false;
            }
            if ((dirtyFlags & 0x17L) != 0) {
                if (diagnoseListenerControllerConnected) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        } else {
            diagnoseListenerControllerConnected = false;
        }

        boolean diagnoseListenerTripDataAvailable;
        // The trip-data flag is read and registered only when connected (0x40); when disconnected
        // it is treated as false without being read.
        if ((dirtyFlags & 0x40L) != 0) {
            if (diagnoseListener != null) {
                diagnoseListenerTripDataAvailableObservable = diagnoseListener.tripDataAvailable;
            }
            updateRegistration(0, diagnoseListenerTripDataAvailableObservable);
            if (diagnoseListenerTripDataAvailableObservable != null) {
                diagnoseListenerTripDataAvailable = diagnoseListenerTripDataAvailableObservable.get();
            } else {
                diagnoseListenerTripDataAvailable = false;
            }
        } else {
            diagnoseListenerTripDataAvailable = false;
        }

        if ((dirtyFlags & 0x17L) != 0) {
            // trip data only counts while the controller is connected
            if (!diagnoseListenerControllerConnected) {
                diagnoseListenerTripDataAvailable = false;
            }
            if ((dirtyFlags & 0x17L) != 0) {
                dirtyFlags |= diagnoseListenerTripDataAvailable ? 0x100L : 0x80L;
            }
            if (!diagnoseListenerTripDataAvailable) {
                // INVISIBLE rather than GONE keeps the text view's space in the layout.
                mboundView1Visibility = View.INVISIBLE;
            }
        } else {
            diagnoseListenerTripDataAvailable = false;
        }

        // Worked case: connected true and trip data false leaves the text view invisible, the
        // first button enabled and the second button disabled.
        if ((dirtyFlags & 0x17L) != 0) {
            this.mboundView1.setVisibility(mboundView1Visibility);
            this.mboundView3.setEnabled(diagnoseListenerTripDataAvailable);
        }
        // The mask 0x16 leaves out 0x1, so a change that touches only trip data does not update
        // the first button.
        if ((dirtyFlags & 0x16L) != 0) {
            this.mboundView2.setEnabled(diagnoseListenerControllerConnected);
        }
        // The click listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView2.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onItemClicked(int flag, View view) {
        // localize variables for thread safety
        RelayReadPresenter diagnoseHandler = this.diagnoseHandler;
        TrippingConditionsPresenter diagnoseListener = this.diagnoseListener;

        // A click does nothing while the matching presenter is null.
        switch(flag) {
            case 1: {
                if (diagnoseHandler != null) {
                    diagnoseHandler.loadRelayData();
                }
                break;
            }
            case 2: {
                if (diagnoseListener != null) {
                    diagnoseListener.openDiagnoseConditions();
                }
                break;
            }
        }
    }
}
