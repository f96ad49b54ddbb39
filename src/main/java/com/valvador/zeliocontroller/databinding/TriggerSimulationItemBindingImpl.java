/*
 * Drives one trigger-simulation row from an Alarm, a ProtectionSettings state, a selection flag, a
 * mode and an index. Each setter stores its value, sets one bit in mDirtyFlags and requests a
 * rebind. Observable fields registered in six local slots report changes through onFieldChange,
 * which sets the matching bit. executeBindings later takes and clears those bits under the lock,
 * recomputes only the values whose input bits are set, and writes them to the views. Bits 0 to 9
 * are inputs (item, enabled, state, label, type, active, selected, mode, index, full refresh);
 * higher bits are set inside one pass to record which branch a condition took.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ProtectionSettings;

public class TriggerSimulationItemBindingImpl extends DiagnoseRowBinding {

    /**
     * Both are null because the layout has no included layouts and no views found only by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with the
     * full-refresh bit 0x200 before any pass runs.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout triggerRow;
    private final TextView labelText;
    private final TextView statusText;
    private final CheckBox enableCheck;
    private final View divider;

    public TriggerSimulationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings locates ten tagged views, indices 0 to 9, which the private constructor
        // casts into place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TriggerSimulationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six is the number of observable slots, matching the six cases in onFieldChange.
        super(bindingComponent, root, 6
            , (LinearLayout) bindings[0]
            , (TextView) bindings[5]
            , (SwitchCompat) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        // Each view's tag is reset to null once mapBindings has used it to locate the view;
        // setRootTag then ties this binding to the root.
        this.rootLayout.setTag(null);
        this.triggerRow = (LinearLayout) bindings[1];
        this.triggerRow.setTag(null);
        this.labelText = (TextView) bindings[2];
        this.labelText.setTag(null);
        this.statusText = (TextView) bindings[4];
        this.statusText.setTag(null);
        this.enableCheck = (CheckBox) bindings[8];
        this.enableCheck.setTag(null);
        this.divider = (View) bindings[9];
        this.divider.setTag(null);
        this.titleText.setTag(null);
        this.switchControl.setTag(null);
        this.gradientText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Queues the first full pass, so a freshly built binding reports pending bindings.
        invalidateAll();
    }

    /**
     * Each onChange handler reacts only to a whole-object change (BR._all), sets its input bit and
     * returns true so the base class schedules a rebind. Any other property id returns false and
     * causes no rebind.
     */
    private boolean onChangeModelEnabled(ObservableBoolean ModelEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= (1 << 1);
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelName(ObservableField<String> ModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= (1 << 3);
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelType(ObservableInt ModelType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= (1 << 4);
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelItem(Alarm Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= (1 << 0);
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelState(ProtectionSettings Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= (1 << 2);
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActive(ObservableBoolean ModelActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= (1 << 5);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setAlarm(Alarm Item) {
        // Registers a listener on the new alarm in slot 0, replacing any listener on the previous
        // one, so its changes reach onChangeModelItem.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= (1 << 0);
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setTrip(ProtectionSettings State) {
        // Slot 2 watches the state object itself. Its enabled, mode and active fields get their
        // own slots when executeBindings reads them.
        updateRegistration(2, State);
        this.state = State;
        synchronized(this) {
            mDirtyFlags |= (1 << 2);
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number chooses the handler. Slots 1, 3, 4 and 5 are registered inside
        // executeBindings rather than in the setters.
        switch (localFieldId) {
            case 0 :
                return onChangeModelItem((Alarm) object, fieldId);
            case 1 :
                return onChangeModelEnabled((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelState((ProtectionSettings) object, fieldId);
            case 3 :
                return onChangeModelName((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeModelType((ObservableInt) object, fieldId);
            case 5 :
                return onChangeModelActive((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setSelected(Boolean Selected) {
        // Unlike item and state, selected is a plain Boolean and is not registered, so only this
        // setter marks it dirty.
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= (1 << 6);
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public void setColor(int Index) {
        this.index = Index;
        synchronized(this) {
            // Bit 8 appears in masks 0x376 and 0x324, so an index change recomputes the
            // active-based background colors.
            mDirtyFlags |= (1 << 8);
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter running during this pass
            // sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Alarm item = this.item;
        ProtectionSettings state = this.state;
        Boolean selected = this.selected;
        // mode is not declared here, so it comes from the superclass; setPosition writes it.
        int mode = this.mode;
        int index = this.index;
        String modelName;
        String itemTitle;
        // Mask 0x209 covers the full refresh, the item and its label slot. The description is read
        // only when the item or a full refresh is dirty, not on a label change alone.
        if ((dirtyFlags & 0x209L) != 0L) {
            if (((dirtyFlags & 0x201L) != 0L) && (item != null)) {
                itemTitle = item.getAlarmDescription();
            } else {
                itemTitle = null;
            }
            ObservableField<String> ModelName = (item != null) ? item.label : null;
            // Re-registering slot 3 on each pass moves the label listener to the current item's
            // field, or drops it when the item is null.
            updateRegistration(3, ModelName);
            modelName = (ModelName != null) ? ModelName.get() : null;
        } else {
            modelName = null;
            itemTitle = null;
        }
        int gradientBackgroundColor = 0;
        int dividerVisibility;
        boolean stateIsTripped;
        int labelTextColor;
        boolean modelActive;
        boolean switchChecked;
        int checkVisibility;
        int statusTextColor;
        int statusVisibility;
        int titleTextColor;
        Drawable titleBackground;
        // Mask 0x376 groups every input read from state: enabled, state, type, active, selected
        // and index, plus the full refresh. Each sub-block below tests its own narrower mask.
        if ((dirtyFlags & 0x376L) != 0L) {
            long enabledDirty = dirtyFlags & 0x206L;
            if (enabledDirty != 0L) {
                ObservableBoolean ModelEnabled = (state != null) ? state.enabledFlag : null;
                updateRegistration(1, ModelEnabled);
                // A null state or null flag counts as disabled. Enabled gives white text on the
                // active background, disabled gives label_text on the normal background.
                boolean modelEnabled = (ModelEnabled != null) ? ModelEnabled.get() : false;
                if (enabledDirty != 0L) {
                    if (modelEnabled) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000000L;
                    }
                }
                titleTextColor = modelEnabled ? getColorFromResource(titleText, android.R.color.white) : getColorFromResource(titleText, R.color.label_text);
                titleBackground = modelEnabled ? getDrawableFromResource(titleText, R.drawable.bg_trigger_relation_active) : getDrawableFromResource(titleText, R.drawable.bg_trigger_relation_normal);
            } else {
                titleBackground = null;
                titleTextColor = 0;
            }

            long specialDirty = dirtyFlags & 0x204L;
            if (specialDirty != 0L) {
                boolean stateIsSpecial = (state != null) ? state.isSpecial() : false;
                if (specialDirty != 0L) {
                    dirtyFlags |= stateIsSpecial ? 0x80000L : 0x40000L;
                }
                // The divider shows only when state.isSpecial() is true; a null state hides it.
                dividerVisibility = !stateIsSpecial ? View.GONE : View.VISIBLE;
            } else {
                dividerVisibility = 0;
            }

            long trippedDirty = dirtyFlags & 0x244L;
            if (trippedDirty != 0L) {
                // The marker bits set here are read later: 0x400 (not tripped) chooses how
                // selectedEnabled is taken.
                stateIsTripped = (state != null) ? state.isTripped() : false;
                if (trippedDirty != 0L) {
                    dirtyFlags |= stateIsTripped ? 0x800L : 0x400L;
                }
                if ((dirtyFlags & 0x204L) != 0L) {
                    if (stateIsTripped) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000000L;
                    }
                }
                if ((dirtyFlags & 0x204L) != 0L) {
                    // When tripped, the check box appears and the status text becomes INVISIBLE,
                    // keeping its space. Otherwise the check box is GONE and the status is
                    // VISIBLE.
                    checkVisibility = stateIsTripped ? View.VISIBLE : View.GONE;
                    statusVisibility = stateIsTripped ? View.INVISIBLE : View.VISIBLE;
                } else {
                    checkVisibility = 0;
                    statusVisibility = 0;
                }
            } else {
                checkVisibility = 0;
                statusVisibility = 0;
                stateIsTripped = false;
            }

            long typeDirty = dirtyFlags & 0x214L;
            if (typeDirty != 0L) {
                ObservableInt ModelType = (state != null) ? state.modeField : null;
                updateRegistration(4, ModelType);
                // Example: modeField value 1 leaves the switch unchecked, colors the label
                // control_normal and the status control_disabled. Value 3 checks the switch and
                // reverses those two colors. A null field reads as 0.
                int modelType = (ModelType != null) ? ModelType.get() : 0;
                switchChecked = modelType == 3;
                boolean typeIsOne = modelType == 1;
                boolean typeIsNotOne = modelType != 1;
                if (typeDirty != 0L) {
                    dirtyFlags |= typeIsOne ? 0x200000000L : 0x100000000L;
                }
                if ((dirtyFlags & 0x214L) != 0L) {
                    dirtyFlags |= typeIsNotOne ? 0x200000L : 0x100000L;
                }
                labelTextColor = typeIsOne ? getColorFromResource(labelText, R.color.control_normal) : getColorFromResource(labelText, R.color.control_disabled);
                statusTextColor = typeIsNotOne ? getColorFromResource(statusText, R.color.control_normal) : getColorFromResource(statusText, R.color.control_disabled);
            } else {
                statusTextColor = 0;
                switchChecked = false;
                labelTextColor = 0;
            }

            long activeDirty = dirtyFlags & 0x324L;
            if (activeDirty != 0L) {
                ObservableBoolean ModelActive = (state != null) ? state.activeFlag : null;
                updateRegistration(5, ModelActive);
                // Markers 0x8000000 and 0x2000000000 record "active" for the value and gradient
                // colors; the 0x4000000 and 0x1000000000 pair records "inactive".
                modelActive = (ModelActive != null) ? ModelActive.get() : false;
                if (activeDirty != 0L) {
                    if (modelActive) {
                        dirtyFlags = dirtyFlags | 0x8000000L | 0x2000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x4000000L | 0x1000000000L;
                    }
                }
            } else {
                modelActive = false;
            }
        } else {
            titleTextColor = 0;
            statusVisibility = 0;
            checkVisibility = 0;
            modelActive = false;
            labelTextColor = 0;
            switchChecked = false;
            statusTextColor = 0;
            titleBackground = null;
            dividerVisibility = 0;
            stateIsTripped = false;
        }
        // safeUnbox turns a null selected into false.
        boolean selectedValue = (dirtyFlags & 0x240L) != 0L ? ViewDataBinding.safeUnbox(selected) : false;
        long modeDirty = dirtyFlags & 0x280L;
        int rowVisibility;
        if (modeDirty != 0L) {
            // Mode 0 hides the whole trigger row with GONE; any other mode shows it.
            boolean modeIsZero = mode == 0;
            if (modeDirty != 0L) {
                dirtyFlags |= modeIsZero ? 0x8000000000L : 0x4000000000L;
            }
            rowVisibility = modeIsZero ? View.GONE : View.VISIBLE;
        } else {
            rowVisibility = 0;
        }
        boolean selectedEnabled = (dirtyFlags & 0x400L) != 0L ? ViewDataBinding.safeUnbox(selected) : selectedValue;
        boolean indexIsThree;
        // Index 3 is tested only when an active marker is set, because the index colors are used
        // only for an active state.
        if ((dirtyFlags & 0x2008000000L) != 0L) {
            indexIsThree = index == 3;
            if ((dirtyFlags & 0x2000000000L) != 0L) {
                dirtyFlags |= indexIsThree ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0x8000000L) != 0L) {
                dirtyFlags |= indexIsThree ? 0x800000L : 0x400000L;
            }
        } else {
            indexIsThree = false;
        }
        boolean controlsEnabled;
        if ((dirtyFlags & 0x244L) != 0L) {
            // A tripped state disables the label, the status and the switch regardless of
            // selection. Otherwise selection decides.
            controlsEnabled = stateIsTripped ? false : selectedEnabled;
        } else {
            controlsEnabled = false;
        }
        // Markers 0x4000 and 0x400000 mean "active and index not 3"; only then is the yellow or
        // dark highlight color needed.
        long indexColorDirty = dirtyFlags & 0x404000L;
        boolean indexIsOne;
        if (indexColorDirty != 0L) {
            indexIsOne = index == 1;
            if (indexColorDirty != 0L) {
                dirtyFlags |= indexIsOne ? 0x20000000L : 0x10000000L;
            }
        } else {
            indexIsOne = false;
        }
        // index 1 or 2 highlights the texts in yellow
        boolean highlighted = (dirtyFlags & 0x10000000L) != 0L && index == 2;
        int gradientIndexColor;
        int valueIndexColor;
        // Example: active with index 2 gives yellow_1, and index 0 gives colorPrimaryDark.
        if ((dirtyFlags & 0x404000L) != 0L) {
            if (indexIsOne) {
                highlighted = true;
            }
            if ((dirtyFlags & 0x4000L) != 0L) {
                dirtyFlags |= highlighted ? 0x2000000L : 0x1000000L;
            }
            if ((dirtyFlags & 0x400000L) != 0L) {
                dirtyFlags |= highlighted ? 0x20000000000L : 0x10000000000L;
            }
            if ((dirtyFlags & 0x4000L) != 0L) {
                gradientIndexColor = highlighted ? getColorFromResource(gradientText, R.color.yellow_1) : getColorFromResource(gradientText, R.color.colorPrimaryDark);
            } else {
                gradientIndexColor = 0;
            }
            if ((dirtyFlags & 0x400000L) != 0L) {
                valueIndexColor = highlighted ? getColorFromResource(valueText, R.color.yellow_1) : getColorFromResource(valueText, R.color.colorPrimaryDark);
            } else {
                valueIndexColor = 0;
            }
        } else {
            valueIndexColor = 0;
            gradientIndexColor = 0;
        }
        // Index 3 overrides the highlight with Gradient_Red on the gradient text.
        int gradientActiveColor = (dirtyFlags & 0x2000000000L) != 0L ? (indexIsThree ? getColorFromResource(gradientText, R.color.Gradient_Red) : gradientIndexColor) : 0;
        if ((dirtyFlags & 0x8000000L) != 0L) {
            if (indexIsThree) {
                valueIndexColor = getColorFromResource(valueText, R.color.Gradient_Red);
            }
        } else {
            // With no "active" marker, the value color falls back to 0. The grey branch below then
            // uses Medium_Grey instead.
            valueIndexColor = 0;
        }
        long colorDirty = dirtyFlags & 0x324L;
        int valueBackgroundColor;
        if (colorDirty != 0L) {
            // An inactive state makes both backgrounds Medium_Grey whatever the index. Example:
            // active with index 3 gives Gradient_Red on both.
            valueBackgroundColor = !modelActive ? getColorFromResource(valueText, R.color.Medium_Grey) : valueIndexColor;
            gradientBackgroundColor = modelActive ? gradientActiveColor : getColorFromResource(gradientText, R.color.Medium_Grey);
        } else {
            valueBackgroundColor = 0;
        }
        // From here each view is written only when its inputs' mask is dirty, so untouched views
        // keep their current values.
        if ((dirtyFlags & 0x280L) != 0L) {
            this.triggerRow.setVisibility(rowVisibility);
        }
        if ((dirtyFlags & 0x244L) != 0L) {
            this.labelText.setEnabled(controlsEnabled);
            this.statusText.setEnabled(controlsEnabled);
            this.switchControl.setEnabled(controlsEnabled);
        }
        if ((dirtyFlags & 0x214L) != 0L) {
            this.labelText.setTextColor(labelTextColor);
            this.statusText.setTextColor(statusTextColor);
            CompoundButtonBindingAdapter.setChecked(this.switchControl, switchChecked);
        }
        if ((dirtyFlags & 0x204L) != 0L) {
            this.statusText.setVisibility(statusVisibility);
            this.enableCheck.setVisibility(checkVisibility);
            this.divider.setVisibility(dividerVisibility);
            // The title shares the status visibility, so a tripped state makes it INVISIBLE too.
            this.titleText.setVisibility(statusVisibility);
        }
        if ((dirtyFlags & 0x224L) != 0L) {
            // The check box mirrors state.activeFlag, and a null state or null flag leaves it
            // unchecked.
            CompoundButtonBindingAdapter.setChecked(this.enableCheck, modelActive);
        }
        if ((dirtyFlags & 0x240L) != 0L) {
            // Selection alone controls these four views; the tripped state does not affect them.
            this.enableCheck.setEnabled(selectedEnabled);
            this.titleText.setEnabled(selectedEnabled);
            this.gradientText.setEnabled(selectedEnabled);
            this.valueText.setEnabled(selectedEnabled);
        }
        if ((dirtyFlags & 0x206L) != 0L) {
            ViewBindingAdapter.setBackground(this.titleText, titleBackground);
            this.titleText.setTextColor(titleTextColor);
        }
        if (colorDirty != 0L) {
            ViewBindingAdapter.setBackground(this.gradientText, Converters.convertColorToDrawable(gradientBackgroundColor));
            ViewBindingAdapter.setBackground(this.valueText, Converters.convertColorToDrawable(valueBackgroundColor));
        }
        if ((dirtyFlags & 0x201L) != 0L) {
            // gradientText shows the alarm description and valueText shows the alarm's label
            // field; both are null when the item is null.
            TextViewBindingAdapter.setText(this.gradientText, itemTitle);
        }
        if ((dirtyFlags & 0x209L) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, modelName);
        }
    }

    @Override
    public void setPosition(int Mode) {
        // Bit 7 reaches only the row-visibility check under mask 0x280.
        this.mode = Mode;
        synchronized(this) {
            mDirtyFlags |= (1 << 7);
        }
        notifyPropertyChanged(BR.mode);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted by id, so values must come through the typed setters.
        return false;
    }

    /**
     * Marks every binding dirty and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x200 is part of every input mask tested in executeBindings, so this one bit
                // forces every value to be recomputed and written.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, input or full refresh, means a pass has yet to run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
