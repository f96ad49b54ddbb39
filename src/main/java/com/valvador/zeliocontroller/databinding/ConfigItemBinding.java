/*
 * Binds one alarm configuration row: an Alarm item, a ProtectionSettings state, a Boolean selected
 * flag, an int index and an AlarmStatus presenter drive the text, colours, backgrounds,
 * visibility, checked and enabled state of the row's views. Each typed setter stores its value,
 * sets one bit in mDirtyFlags and requests a rebind; registered observables (item, its label,
 * state, three state fields, presenter) set the same bits through onFieldChange. executeBindings
 * takes and clears the bits under the lock, recomputes only values whose inputs are dirty and
 * writes only the views those bits cover. Every access to mDirtyFlags is synchronized on this
 * binding.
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

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.ui.alarm.AlarmStatus;

public class ConfigItemBinding extends ListItemTriggerSimulationBinding {

    /**
     * No included layouts and no id-only views are passed to mapBindings, so every view here is
     * found through its binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;


    /**
     * Pending work bits: 0x1 item, 0x2 state.enabledFlag, 0x4 state, 0x8 item.label, 0x10
     * state.modeField, 0x20 state.activeFlag, 0x40 presenter, 0x80 selected, 0x100 index, 0x200
     * full rebind. Starting at -1 marks everything pending until the constructor's invalidateAll
     * narrows it to 0x200.
     */
    private long mDirtyFlags = -1;
    /**
     * Distinct from super.rootLayout: this one is mapped slot 1, while super.rootLayout is slot 0,
     * the root.
     */
    private final LinearLayout rootLayout;
    private final TextView titleText3;
    private final View divider;
    private final TextView nameText;
    private final TextView valueText2;
    private final CheckBox switchBox;
    private final LinearLayout detailLayout;
    /**
     * Maps 12 view slots from the root's tagged views; the private constructor then takes each one
     * by fixed index.
     */
    public ConfigItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ConfigItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots used with updateRegistration below (0 to 6); mapped
        // slots 0, 5, 3, 7 and 6 are handed to the superclass constructor.
        super(bindingComponent, root, 7
            , (LinearLayout) bindings[0]
            , (TextView) bindings[5]
            , (SwitchCompat) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        // Each mapped view's tag is cleared after lookup; setRootTag then ties the root to this
        // binding so DataBindingUtil.getBinding can find it, and invalidateAll schedules the first
        // full pass.
        super.rootLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.titleText3 = (TextView) bindings[10];
        this.titleText3.setTag(null);
        this.divider = (View) bindings[11];
        this.divider.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.valueText2 = (TextView) bindings[4];
        this.valueText2.setTag(null);
        this.switchBox = (CheckBox) bindings[8];
        this.switchBox.setTag(null);
        this.detailLayout = (LinearLayout) bindings[9];
        this.detailLayout.setTag(null);
        this.titleText.setTag(null);
        this.switchControl.setTag(null);
        this.gradientText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including the 0x200 left by the constructor until the first
        // pass runs.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }
    /**
     * Slot 6, the presenter: a full-change notice (fieldId equal to BR._all) marks 0x40 and
     * returns true; any other fieldId is ignored and returns false, so property-specific notices
     * never trigger a rebind.
     */
    private boolean onConfigChanged(AlarmStatus ConfigChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, the state object: marks 0x4, which re-reads every state-derived value (divider,
     * tripped visibility, enabled and colour inputs).
     */
    private boolean onDeviceChanged(ProtectionSettings DeviceChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0, the item: marks 0x1, refreshing both the description in gradientText and the label
     * value in valueText.
     */
    private boolean onItemChanged(Alarm ItemChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, state.modeField: marks 0x10, which recolours nameText and valueText2 and rechecks
     * switchControl.
     */
    private boolean onStateChanged(ObservableInt StateChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, item.label: marks 0x8, which only rewrites valueText.
     */
    private boolean onTextChanged(ObservableField<String> TextChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, state.enabledFlag: marks 0x2, restyling titleText's colour and background.
     */
    private boolean onToggleChanged(ObservableBoolean ToggleChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, state.activeFlag: marks 0x20, which only rechecks switchBox.
     */
    private boolean onFlagChanged(ObservableBoolean FlagChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((Alarm) object, fieldId);
            case 1 :
                return onToggleChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onDeviceChanged((ProtectionSettings) object, fieldId);
            case 3 :
                return onTextChanged((ObservableField<String>) object, fieldId);
            case 4 :
                return onStateChanged((ObservableInt) object, fieldId);
            case 5 :
                return onFlagChanged((ObservableBoolean) object, fieldId);
            case 6 :
                return onConfigChanged((AlarmStatus) object, fieldId);
        }
        return false;
    }

    @Override
    public void setItem(Alarm Item) {
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setState(ProtectionSettings State) {
        updateRegistration(2, State);
        this.state = State;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }
    @Override
    public void setSelected(Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public void setIndex(int Index) {
        this.index = Index;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }
    @Override
    public void setPresenter(AlarmStatus Presenter) {
        updateRegistration(6, Presenter);
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are read into locals once so every view written in this pass sees the same
        // values.
        Alarm item = this.item;
        ProtectionSettings state = this.state;
        Boolean selected = this.selected;
        int index = this.index;
        AlarmStatus presenter = this.presenter;
        String itemValue;
        String itemLabel;

        // 0x209 means item, its label or a full rebind. The label observable is re-registered in
        // slot 3 each time so it follows the current item; a null item gives null text for both
        // views.
        if ((dirtyFlags & 0x209L) != 0) {
            if ((dirtyFlags & 0x201L) != 0 && item != null) {
                itemLabel = item.getAlarmDescription();
            } else {
                itemLabel = null;
            }
            ObservableField<String> itemValueField;
            if (item != null) {
                itemValueField = item.label;
            } else {
                itemValueField = null;
            }
            updateRegistration(3, itemValueField);
            if (itemValueField != null) {
                itemValue = itemValueField.get();
            } else {
                itemValue = null;
            }
        } else {
            itemValue = null;
            itemLabel = null;
        }
        // Starts GONE and is raised only in the presenter branch below, so the detail layout shows
        // just for a completed presenter with a message.
        int detailLayoutVisibility = View.GONE;
        int dividerVisibility;
        boolean stateTripped;
        int nameTextColor;
        int valueText2Color;
        int switchBoxVisibility;
        boolean switchControlChecked;
        int valueText2Visibility;
        int titleTextColor;
        Drawable titleTextBackground;
        boolean switchBoxChecked;
        // 0x2b6 covers every state-derived group plus selected; each inner block re-checks its own
        // narrower mask.
        if ((dirtyFlags & 0x2b6L) != 0) {
            long relationDirty = dirtyFlags & 0x206L;
            if (relationDirty != 0) {
                ObservableBoolean relationActiveField;
                // A null state reads as relation inactive, not special, not tripped, mode 0 and
                // not active.
                if (state != null) {
                    relationActiveField = state.enabledFlag;
                } else {
                    relationActiveField = null;
                }
                updateRegistration(1, relationActiveField);
                boolean relationActive;
                if (relationActiveField != null) {
                    relationActive = relationActiveField.get();
                } else {
                    relationActive = false;
                }
                if (relationDirty != 0) {
                    if (relationActive) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 549755813888L;
                    } else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 274877906944L;
                    }
                }
                // Example: enabledFlag true gives white text on bg_trigger_relation_active; false
                // or no state gives label_text on bg_trigger_relation_normal.
                titleTextColor = relationActive ? getColorFromResource(this.titleText, android.R.color.white) : getColorFromResource(this.titleText, R.color.label_text);
                titleTextBackground = relationActive ? getDrawableFromResource(this.titleText, R.drawable.bg_trigger_relation_active) : getDrawableFromResource(this.titleText, R.drawable.bg_trigger_relation_normal);
            } else {
                titleTextBackground = null;
                titleTextColor = 0;
            }
            long specialDirty = dirtyFlags & 0x204L;
            if (specialDirty != 0) {
                boolean stateSpecial;
                if (state != null) {
                    stateSpecial = state.isSpecial();
                } else {
                    stateSpecial = false;
                }
                if (specialDirty != 0) {
                    dirtyFlags |= stateSpecial ? 131072L : 65536L;
                }
                // isSpecial true shows the divider, false or no state gives GONE.
                dividerVisibility = stateSpecial ? View.VISIBLE : View.GONE;
            } else {
                dividerVisibility = 0;
            }
            // 0x284 also includes selected because the controls' enabled state depends on both
            // tripped and selected; the visibilities below are computed only when state itself or
            // a full rebind (0x204) is dirty.
            long trippedDirty = dirtyFlags & 0x284L;
            if (trippedDirty != 0) {
                if (state != null) {
                    stateTripped = state.isTripped();
                } else {
                    stateTripped = false;
                }
                if (trippedDirty != 0) {
                    dirtyFlags |= stateTripped ? 2048L : 1024L;
                }
                if ((dirtyFlags & 0x204L) != 0) {
                    if (stateTripped) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 8589934592L;
                    } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 4294967296L;
                    }
                }
                if ((dirtyFlags & 0x204L) != 0) {
                    // Tripped example: switchBox VISIBLE and valueText2 INVISIBLE, so it keeps its
                    // space; not tripped reverses both. titleText later reuses the valueText2
                    // value.
                    switchBoxVisibility = stateTripped ? View.VISIBLE : View.GONE;
                    valueText2Visibility = stateTripped ? View.INVISIBLE : View.VISIBLE;
                } else {
                    switchBoxVisibility = 0;
                    valueText2Visibility = 0;
                }
            } else {
                switchBoxVisibility = 0;
                valueText2Visibility = 0;
                stateTripped = false;
            }
            long modeDirty = dirtyFlags & 0x214L;
            if (modeDirty != 0) {
                ObservableInt modeField;
                if (state != null) {
                    modeField = state.modeField;
                } else {
                    modeField = null;
                }
                updateRegistration(4, modeField);
                int mode;
                if (modeField != null) {
                    mode = modeField.get();
                } else {
                    mode = 0;
                }
                // Mode example: 1 gives nameText control_normal and valueText2 control_disabled; 2
                // gives the opposite colours with switchControl unchecked; 3 checks switchControl
                // and colours like 2; a null state or field reads as 0, coloured like 2 and
                // unchecked.
                switchControlChecked = mode == 3;
                boolean modeIsOne = mode == 1;
                boolean modeIsNotOne = mode != 1;
                if (modeDirty != 0) {
                    dirtyFlags |= modeIsOne ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 0x214L) != 0) {
                    dirtyFlags |= modeIsNotOne ? 134217728L : 67108864L;
                }
                nameTextColor = modeIsOne ? getColorFromResource(this.nameText, R.color.control_normal) : getColorFromResource(this.nameText, R.color.control_disabled);
                valueText2Color = modeIsNotOne ? getColorFromResource(this.valueText2, R.color.control_normal) : getColorFromResource(this.valueText2, R.color.control_disabled);
            } else {
                valueText2Color = 0;
                switchControlChecked = false;
                nameTextColor = 0;
            }
            if ((dirtyFlags & 0x224L) != 0) {
                // activeFlag is re-registered in slot 5 so switchBox's checked state follows the
                // current state object; a missing flag reads unchecked.
                ObservableBoolean activeFlag;
                if (state != null) {
                    activeFlag = state.activeFlag;
                } else {
                    activeFlag = null;
                }
                updateRegistration(5, activeFlag);
                if (activeFlag != null) {
                    switchBoxChecked = activeFlag.get();
                } else {
                    switchBoxChecked = false;
                }
            } else {
                switchBoxChecked = false;
            }
        } else {
            titleTextBackground = null;
            titleTextColor = 0;
            valueText2Color = 0;
            valueText2Visibility = 0;
            switchBoxVisibility = 0;
            nameTextColor = 0;
            switchControlChecked = false;
            switchBoxChecked = false;
            dividerVisibility = 0;
            stateTripped = false;
        }
        // safeUnbox turns a null selected into false; outside 0x280 this is false and serves as
        // the fallback below.
        boolean selectedValue = (dirtyFlags & 0x280L) != 0 ? ViewDataBinding.safeUnbox(selected) : false;
        long indexDirty = dirtyFlags & 0x300L;
        int rootLayoutVisibility;
        if (indexDirty != 0) {
            // Only index 0 hides the row; any other value, negative included, gives VISIBLE.
            boolean indexIsZero = index == 0;
            if (indexDirty != 0) {
                dirtyFlags |= indexIsZero ? 8796093022208L : 4398046511104L;
            }
            // the first entry hides the root layout
            rootLayoutVisibility = indexIsZero ? View.GONE : View.VISIBLE;
        } else {
            rootLayoutVisibility = 0;
        }
        long presenterDirty = dirtyFlags & 0x240L;
        boolean presenterActive;
        boolean presenterCompleted;
        String presenterMessage;
        int valueTextColor;
        int gradientTextColor;
        // A null presenter behaves as not triggered, not completed and with no message: grey text,
        // transparent backgrounds, detail GONE.
        if (presenterDirty != 0) {
            if (presenter != null) {
                presenterActive = presenter.isTriggered();
                presenterCompleted = presenter.isCompleted();
                presenterMessage = presenter.getMessage();
            } else {
                presenterMessage = null;
                presenterActive = false;
                presenterCompleted = false;
            }
            if (presenterDirty != 0) {
                if (presenterActive) {
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x2000000000L;
                    dirtyFlags |= 2199023255552L;
                } else {
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x1000000000L;
                    dirtyFlags |= 1099511627776L;
                }
            }
            if ((dirtyFlags & 0x1000000000L) != 0) {
                dirtyFlags |= presenterCompleted ? 524288L : 262144L;
            }
            if ((dirtyFlags & 0x240L) != 0) {
                dirtyFlags |= presenterCompleted ? 8388608L : 4194304L;
            }
            if ((dirtyFlags & 0x1000000L) != 0) {
                dirtyFlags |= presenterCompleted ? 536870912L : 268435456L;
            }
            // Triggered gives white text on gradientText and valueText, otherwise Light_Grey.
            gradientTextColor = presenterActive ? getColorFromResource(this.gradientText, android.R.color.white) : getColorFromResource(this.gradientText, R.color.Light_Grey);
            valueTextColor = presenterActive ? getColorFromResource(this.valueText, android.R.color.white) : getColorFromResource(this.valueText, R.color.Light_Grey);
        } else {
            presenterMessage = null;
            gradientTextColor = 0;
            valueTextColor = 0;
            presenterActive = false;
            presenterCompleted = false;
        }
        int gradientTextBackground;
        // Transparent only when 0x1000000000 was set above, which happens for a presenter that is
        // not triggered; the triggered case gets colorBlack below.
        if ((dirtyFlags & 0x1000000000L) != 0) {
            gradientTextBackground = getColorFromResource(this.gradientText, android.R.color.transparent);
        } else {
            gradientTextBackground = 0;
        }
        // 0x800000 was set above only for a completed presenter; a non-null message then gives
        // VISIBLE and a null one GONE, while an empty but non-null message still counts as
        // present.
        long messageDirty = dirtyFlags & 0x800000L;
        int messageVisibility;
        if (messageDirty != 0) {
            boolean hasMessage = presenterMessage != null;
            if (messageDirty != 0) {
                dirtyFlags |= hasMessage ? 2147483648L : 1073741824L;
            }
            messageVisibility = hasMessage ? View.VISIBLE : View.GONE;
        } else {
            messageVisibility = 0;
        }
        // 0x400 was set only when state was re-read and is not tripped; then selected is read
        // fresh even if only state changed, otherwise the earlier value (false unless selected or
        // a full rebind is pending) is reused.
        boolean viewsEnabled = (dirtyFlags & 0x400L) != 0 ? ViewDataBinding.safeUnbox(selected) : selectedValue;
        int valueTextBackground;
        if ((dirtyFlags & 0x1000000L) != 0) {
            valueTextBackground = getColorFromResource(this.valueText, android.R.color.transparent);
        } else {
            valueTextBackground = 0;
        }
        // Example: selected TRUE and not tripped enables nameText, valueText2 and switchControl;
        // tripped disables them even when selected. The result is written only when 0x284 is
        // dirty.
        long trippedBindDirty = dirtyFlags & 0x284L;
        // controls stay disabled while the state is tripped
        boolean controlsEnabled;
        if (trippedBindDirty != 0 && !stateTripped) {
            controlsEnabled = viewsEnabled;
        } else {
            controlsEnabled = false;
        }
        long presenterBindDirty = dirtyFlags & 0x240L;
        // The detail layout takes messageVisibility only when completed and otherwise stays GONE;
        // a triggered presenter replaces the transparent backgrounds with colorBlack.
        if (presenterBindDirty != 0) {
            if (presenterCompleted) {
                detailLayoutVisibility = messageVisibility;
            }
            if (presenterActive) {
                valueTextBackground = getColorFromResource(this.valueText, R.color.colorBlack);
            }
            if (presenterActive) {
                gradientTextBackground = getColorFromResource(this.gradientText, R.color.colorBlack);
            }
        } else {
            detailLayoutVisibility = 0;
            valueTextBackground = 0;
            gradientTextBackground = 0;
        }

                    // All values are computed before any write, and each view group is written
                    // only under its own mask, so a view whose inputs are not dirty keeps what the
                    // last pass set.
                    if ((dirtyFlags & 0x300L) != 0) {
                            this.rootLayout.setVisibility(rootLayoutVisibility);
                    }
                            if (presenterBindDirty != 0) {
                                    // titleText3 gets the message, null included, whether or not
                                    // detailLayout is visible.
                                    TextViewBindingAdapter.setText(this.titleText3, presenterMessage);
                                this.detailLayout.setVisibility(detailLayoutVisibility);
                                    ViewBindingAdapter.setBackground(this.gradientText, Converters.convertColorToDrawable(gradientTextBackground));
                                this.gradientText.setTextColor(gradientTextColor);
                                    ViewBindingAdapter.setBackground(this.valueText, Converters.convertColorToDrawable(valueTextBackground));
                                this.valueText.setTextColor(valueTextColor);
                            }
                            if ((dirtyFlags & 0x204L) != 0) {
                                this.divider.setVisibility(dividerVisibility);
                                    this.valueText2.setVisibility(valueText2Visibility);
                                    this.switchBox.setVisibility(switchBoxVisibility);
                                    // titleText's visibility is tied to valueText2's: both
                                    // INVISIBLE when tripped, VISIBLE otherwise.
                                    this.titleText.setVisibility(valueText2Visibility);
                            }
                            if (trippedBindDirty != 0) {
                                    this.nameText.setEnabled(controlsEnabled);
                                this.valueText2.setEnabled(controlsEnabled);
                                    this.switchControl.setEnabled(controlsEnabled);
                            }
                            if ((dirtyFlags & 0x214L) != 0) {
                                    this.nameText.setTextColor(nameTextColor);
                                this.valueText2.setTextColor(valueText2Color);
                                    CompoundButtonBindingAdapter.setChecked(this.switchControl, switchControlChecked);
                            }
                            if ((0x224L & dirtyFlags) != 0) {

                                    CompoundButtonBindingAdapter.setChecked(this.switchBox, switchBoxChecked);
                            }
                            // selected alone decides the enabled state of these four views,
                            // independent of tripped.
                            if ((dirtyFlags & 0x280L) != 0) {
                                    this.switchBox.setEnabled(viewsEnabled);
                                this.titleText.setEnabled(viewsEnabled);
                                this.gradientText.setEnabled(viewsEnabled);
                                this.valueText.setEnabled(viewsEnabled);
                            }
                            // A change of enabledFlag or of the state object restyles titleText.
                            if ((dirtyFlags & 0x206L) != 0) {

                                    ViewBindingAdapter.setBackground(this.titleText, titleTextBackground);
                                    this.titleText.setTextColor(titleTextColor);
                            }
                            // gradientText shows the item description; valueText below shows the
                            // observed label value.
                            if ((dirtyFlags & 0x201L) != 0) {
                                    TextViewBindingAdapter.setText(this.gradientText, itemLabel);
                            }
                            if ((dirtyFlags & 0x209L) != 0) {
                                    TextViewBindingAdapter.setText(this.valueText, itemValue);
                            }
    }
}
