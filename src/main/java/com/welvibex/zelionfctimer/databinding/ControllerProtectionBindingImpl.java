/*
 * The concrete binding for the controller protection layout. It maps ten views, sends five clicks
 * to presenter methods by id, and rebinds views from the presenter's lockable, lockedState and
 * creditCount observables. mDirtyFlags records pending changes: 0x1 lockable, 0x2 lockedState, 0x4
 * creditCount, 0x8 presenter, 0x10 full invalidation. executeBindings takes and clears these bits
 * under the object lock, reads the observables, registers them for change notices, and updates
 * only the views whose bits are set. Bits 0x20 and above are added during a pass to record which
 * branch a value took.
 */
package com.welvibex.zelionfctimer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.BR;
import com.welvibex.zelionfctimer.relay.RelayController;
import com.welvibex.zelionfctimer.view.listener.PositionClickListener;

/**
 * PositionClickListener forwards each click to onItemClick together with the id it was built with.
 */
public class ControllerProtectionBindingImpl extends ControllerProtectionBinding implements com.welvibex.zelionfctimer.view.listener.PositionClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x10, and
     * every access to it is synchronized on this object.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView statusLabel;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final ImageView rightIcon;
    @NonNull
    private final Button primaryButton;
    @NonNull
    private final Button secondaryButton;
    @NonNull
    private final Button tertiaryButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageView trailingIcon;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;

    static {
        // With no included layouts and no id-only views, mapBindings collects only the tagged
        // views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ControllerProtectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of ten views; index 9 is statusText and indexes 0–8 are
        // assigned below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ControllerProtectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three local fields are the observable slots that executeBindings registers: 0
        // lockable, 1 lockedState, 2 creditCount.
        super(bindingComponent, root, 3
                , (TextView) bindings[9]
        );
        // Clears the binding tags once the views have been mapped.
        statusText.setTag(null);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (ImageView) bindings[1];
        mboundView1.setTag(null);
        rightIcon = (ImageView) bindings[2];
        rightIcon.setTag(null);
        primaryButton = (Button) bindings[3];
        primaryButton.setTag(null);
        secondaryButton = (Button) bindings[4];
        secondaryButton.setTag(null);
        tertiaryButton = (Button) bindings[5];
        tertiaryButton.setTag(null);
        titleText = (TextView) bindings[6];
        titleText.setTag(null);
        trailingIcon = (ImageView) bindings[7];
        trailingIcon.setTag(null);
        statusLabel = (TextView) bindings[8];
        statusLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new PositionClickListener(this, 2);
        mCallback4 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 5);
        mCallback1 = new PositionClickListener(this, 4);
        mCallback3 = new PositionClickListener(this, 3);
        // Sets only 0x10. Every mask in executeBindings includes that bit, so the first pass reads
        // all values and also attaches the listeners.
        invalidateAll();
    }

    /**
     * Only a change reported under BR._all marks bit 0x1; any other field id is ignored and
     * returns false.
     */
    private boolean onLockableChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Marks creditCount (0x4) when slot 2 reports a change under BR._all.
     */
    private boolean onResetsChanged(ObservableInt observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Marks the lockedState observable (0x2), which is registered in slot 1.
     */
    private boolean onAvailabilityChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        boolean presenterDirty = false;
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter
                @Nullable
                RelayController presenter = this.presenter;
                // presenter != null
                presenterDirty = (presenter != null);

                if (presenterDirty) {
                    presenter.toggleLock();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter
                @Nullable
                RelayController presenter = this.presenter;
                // presenter != null
                presenterDirty = (presenter != null);

                if (presenterDirty) {
                    presenter.promptChangePassword(false);
                }
                break;
            }
            case 3:
            {
                // localize variables for thread safety
                // presenter
                @Nullable
                RelayController presenter = this.presenter;
                // presenter != null
                presenterDirty = (presenter != null);

                if (presenterDirty) {
                    presenter.startResetPin();
                }
                break;
            }
            case 4:
            {
                // localize variables for thread safety
                // presenter
                @Nullable
                RelayController presenter = this.presenter;
                // presenter != null
                presenterDirty = (presenter != null);

                if (presenterDirty) {
                    presenter.readRelay();
                }
                break;
            }
            case 5:
            {
                // localize variables for thread safety
                // presenter
                @Nullable
                RelayController presenter = this.presenter;
                // presenter != null
                presenterDirty = (presenter != null);

                if (presenterDirty) {
                    presenter.checkCredits();
                }
                break;
            }
        }
    }

    @Override
    public void setPresenter(@Nullable RelayController presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the presenter variable is accepted; any other id returns false. A value that is not
        // a RelayController fails the cast.
        if (BR.presenter != variableId) return false;
        setPresenter((RelayController) variable);
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending while any dirty bit remains, including the branch bits that
        // executeBindings sets only locally.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because 0x10 alone already selects every block in
            // executeBindings.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // localFieldId is the registration slot given to updateRegistration in executeBindings.
        switch (localFieldId) {
            case 0:
                return onLockableChanged((ObservableBoolean) observable, fieldId);
            case 1:
                return onAvailabilityChanged((ObservableBoolean) observable, fieldId);
            case 2:
                return onResetsChanged((ObservableInt) observable, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under the lock, so a change reported during this pass
        // marks a bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter
        @Nullable
        RelayController presenter = this.presenter;
        boolean lockableValue;
        ObservableBoolean availability;
        int rightIconVisibility;
        String lockTextLockedUnlockLock;
        int leftIconVisibility;
        int creditCountValue;
        boolean creditCountNegative;
        boolean availabilityValue;

        // 0x1f covers all five input bits; with none set, every value keeps its default.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1b is lockable, lockedState, presenter and invalidation, so a lockedState change
            // also rereads lockable.
            long lockableDirty = dirtyFlags & 0x1bL;
            if (lockableDirty != 0) {
                // read presenter.lockable
                ObservableBoolean lockable = null;
                if (presenter != null) {
                    lockable = presenter.lockable;
                }
                // Registering on every pass keeps slot 0 attached to the lockable observable of
                // the current presenter.
                updateRegistration(0, lockable);
                lockableValue = false;
                if (lockable != null) {
                    // read presenter.lockable.get()
                    lockableValue = lockable.get();
                }
                if (lockableDirty != 0) {
                    // 0x40 records lockable true and 0x20 records false. Only 0x40 is tested
                    // later.
                    if (lockableValue) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
            } else {
                lockableValue = false;
            }

            // 0x1a is lockedState, presenter and invalidation; the value read here is the
            // presenter's lockedState.
            long availabilityDirty = dirtyFlags & 0x1aL;
            if (availabilityDirty != 0) {
                // read presenter.availability
                availability = null;
                if (presenter != null) {
                    availability = presenter.lockedState;
                }
                updateRegistration(1, availability);
                availabilityValue = false;
                if (availability != null) {
                    // read presenter.availability.get()
                    availabilityValue = availability.get();
                }
                if (availabilityDirty != 0) {
                    if (availabilityValue) {
                        dirtyFlags |= 0x100L | 0x400L | 0x1000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x200L | 0x800L;
                    }
                }
                // read presenter.availability.get() ? View.GONE : View.VISIBLE
                rightIconVisibility = availabilityValue ? View.GONE : View.VISIBLE;
                if (availabilityValue) {
                    lockTextLockedUnlockLock = primaryButton.getResources().getString(R.string.unlock_relay);
                } else {
                    lockTextLockedUnlockLock = primaryButton.getResources().getString(R.string.lock_relay);
                }
                // read presenter.availability.get() ? View.VISIBLE : View.GONE
                leftIconVisibility = availabilityValue ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never applied to views, because the block that sets those
                // views needs the same 0x1a bits.
                rightIconVisibility = 0;
                lockTextLockedUnlockLock = null;
                availability = null;
                leftIconVisibility = 0;
                availabilityValue = false;
            }

            // 0x1c is creditCount, presenter and invalidation.
            long creditCountDirty = dirtyFlags & 0x1cL;
            if (creditCountDirty != 0) {
                // read presenter.creditCount
                ObservableInt creditCount = null;
                if (presenter != null) {
                    creditCount = presenter.creditCount;
                }
                updateRegistration(2, creditCount);
                creditCountValue = 0;
                if (creditCount != null) {
                    // read presenter.creditCount.get()
                    creditCountValue = creditCount.get();
                }
                // read presenter.creditCount.get() < 0
                creditCountNegative = creditCountValue < 0;
                if (creditCountDirty != 0) {
                    if (creditCountNegative) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            } else {
                creditCountValue = 0;
                creditCountNegative = false;
            }
        } else {
            rightIconVisibility = 0;
            lockTextLockedUnlockLock = null;
            lockableValue = false;
            availability = null;
            creditCountValue = 0;
            creditCountNegative = false;
            leftIconVisibility = 0;
            availabilityValue = false;
        }

        String title;
        if ((dirtyFlags & 0x2000L) != 0) {
            // Example: a count of 3 gives "3 " followed by the resets_available text.
            title = creditCountValue + " " + titleText.getResources().getString(R.string.resets_available);
        } else {
            title = null;
        }
        // the change-password button needs presenter.availability as well when lockable is true
        if ((dirtyFlags & 0x40L) != 0) {
            // Example: with dirtyFlags 0x1 and lockable true, the lockedState block above was
            // skipped and availabilityValue is still false. Reading it here lets secondaryButton
            // use the real value.
            if (presenter != null) {
                availability = presenter.lockedState;
            }
            updateRegistration(1, availability);
            if (availability != null) {
                availabilityValue = availability.get();
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (availabilityValue) {
                    dirtyFlags |= 0x100L | 0x400L | 0x1000L;
                } else {
                    dirtyFlags |= 0x80L | 0x200L | 0x800L;
                }
            }
        }

        long secondaryButtonDirty = dirtyFlags & 0x1bL;
        // The secondary button is enabled only when both lockable and lockedState are true.
        boolean secondaryButtonEnabled = secondaryButtonDirty != 0 ? (lockableValue ? availabilityValue : false) : false;
        long titleDirty = dirtyFlags & 0x1cL;
        if (titleDirty != 0) {
            // A negative count replaces the title with the get_available_resets text.
            if (creditCountNegative) {
                title = titleText.getResources().getString(R.string.get_available_resets);
            }
        } else {
            title = null;
        }

        // Only a full invalidation sets 0x10, so the listeners and the static statusLabel text are
        // applied on the first pass and after later invalidateAll calls.
        if ((dirtyFlags & 0x10L) != 0) {
            statusText.setOnClickListener(mCallback2);
            primaryButton.setOnClickListener(mCallback4);
            secondaryButton.setOnClickListener(mCallback5);
            tertiaryButton.setOnClickListener(mCallback3);
            trailingIcon.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setText(statusLabel, statusLabel.getResources().getString(R.string.activate_reset_key) + " ");
        }
        // The icon visibility, primary button text and tertiary button enabled state all follow
        // lockedState.
        if ((dirtyFlags & 0x1aL) != 0) {
            mboundView1.setVisibility(leftIconVisibility);
            rightIcon.setVisibility(rightIconVisibility);
            TextViewBindingAdapter.setText(primaryButton, lockTextLockedUnlockLock);
            tertiaryButton.setEnabled(availabilityValue);
        }
        // 0x19 leaves out the lockedState bit, because the primary button's enabled state depends
        // only on lockable.
        if ((dirtyFlags & 0x19L) != 0) {
            primaryButton.setEnabled(lockableValue);
        }
        if (secondaryButtonDirty != 0) {
            secondaryButton.setEnabled(secondaryButtonEnabled);
        }
        // When the count is not dirty the title view is left alone; the null title is never
        // applied.
        if (titleDirty != 0) {
            TextViewBindingAdapter.setText(titleText, title);
        }
    }
}
