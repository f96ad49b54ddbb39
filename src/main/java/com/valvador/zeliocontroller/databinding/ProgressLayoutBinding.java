/*
 * Binds a measurement row with up to three progress lines on top of EventRowBinding. The base
 * constructor receives sixteen mapped views, and a further twelve are kept here as private fields.
 * Nine typed setters each own one low bit of mDirtyFlags (0x1 to 0x100), and invalidateAll() owns
 * 0x200. executeBindings() first turns the flagged values into drawables, visibilities and
 * resource strings, then writes them to the views. During a pass it also ORs higher bits (0x400
 * and up) into its local copy of the flags to record which branch a value took, and some later
 * steps read those bits.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.AlarmLabels;

/**
 * Binds the progress row on top of EventRowBinding. Each setter stores its value, sets its own bit
 * in mDirtyFlags and asks for a rebind; executeBindings() later applies only the sections whose bits are set.
 */
public class ProgressLayoutBinding extends EventRowBinding {

    /**
     * sIncludes is null, so mapBindings looks for no included bindings in this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id fill slots 14 to 27. Slots 0 to 13 hold the remaining views, whose tags
     * the constructor clears once each is captured.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.progressTopLayout, 14);
        sViewsWithIds.put(R.id.progressContainerLayout, 15);
        sViewsWithIds.put(R.id.progress1Layout, 16);
        sViewsWithIds.put(R.id.leftProgress1ViewTxt, 17);
        sViewsWithIds.put(R.id.rightProgress1ViewTxt, 18);
        sViewsWithIds.put(R.id.measuring1TextView, 19);
        sViewsWithIds.put(R.id.progress2Layout, 20);
        sViewsWithIds.put(R.id.leftProgress2ViewTxt, 21);
        sViewsWithIds.put(R.id.rightProgress2ViewTxt, 22);
        sViewsWithIds.put(R.id.measuring2TextView, 23);
        sViewsWithIds.put(R.id.progress3Layout, 24);
        sViewsWithIds.put(R.id.leftProgress3ViewTxt, 25);
        sViewsWithIds.put(R.id.rightProgress3ViewTxt, 26);
        sViewsWithIds.put(R.id.measuring3TextView, 27);
    }

    // views
    private final TextView primaryText;
    private final TextView secondaryText;
    private final TextView measuringLabel;
    private final View dottedBlueBar;
    private final View dottedRedBar;
    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work before the first executeBindings() pass has run.
     */
    private long mDirtyFlags = -1L;
    private final TextView label1;
    private final TextView label2;
    private final TextView label3;
    private final RelativeLayout progress2Container;
    private final RelativeLayout progress3Container;
    private final LinearLayout rootLayout;
    private final LinearLayout extraContainer;

    public ProgressLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 28 slots in all: 0 to 13 plus the fourteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private ProgressLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched. The sixteen views are
        // passed in EventRowBinding's parameter order, not slot order, and the trailing comments
        // name the slot each one comes from.
        super(bindingComponent, root, 0,
                (TextView) bindings[1], //alarmText,
                (TextView) bindings[3], //statusView,
                (TextView) bindings[17], //leftProgress1ViewTxt,
                (TextView) bindings[21], //leftProgress2ViewTxt,
                (TextView) bindings[25], //leftProgress3ViewTxt,
                (TextView) bindings[19], //measuring1TextView,
                (TextView) bindings[23], //measuring2TextView,
                (TextView) bindings[27], //measuring3TextView,
                (LinearLayout) bindings[16], //progress1Layout,
                (LinearLayout) bindings[20], //progress2Layout,
                (LinearLayout) bindings[24],  //progress3Layout,
                (LinearLayout) bindings[15], //progressContainerLayout,
                (LinearLayout) bindings[14], //progressTopLayout,
                (TextView) bindings[18], //rightProgress1ViewTxt,
                (TextView) bindings[22], //rightProgress2ViewTxt,
                (TextView) bindings[26]); //rightProgress3ViewTxt

        this.alarmText.setTag(null);
        this.statusView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.progress2Container = (RelativeLayout) bindings[10];
        this.progress2Container.setTag(null);
        this.dottedBlueBar = (View) bindings[11];
        this.dottedBlueBar.setTag(null);
        this.primaryText = (TextView) bindings[12];
        this.primaryText.setTag(null);
        this.secondaryText = (TextView) bindings[13];
        this.secondaryText.setTag(null);
        this.measuringLabel = (TextView) bindings[2];
        this.measuringLabel.setTag(null);
        this.extraContainer = (LinearLayout) bindings[4];
        this.extraContainer.setTag(null);
        this.label1 = (TextView) bindings[5];
        this.label1.setTag(null);
        this.label2 = (TextView) bindings[6];
        this.label2.setTag(null);
        this.label3 = (TextView) bindings[7];
        this.label3.setTag(null);
        this.dottedRedBar = (View) bindings[8];
        this.dottedRedBar.setTag(null);
        this.progress3Container = (RelativeLayout) bindings[9];
        this.progress3Container.setTag(null);
        setRootTag(root);
        // invalidateAll() sets bit 0x200. Every section mask in executeBindings() includes that bit, so the first pass fills
        // every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags count, since it has no included bindings to ask.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUnit(String unit) {
        this.unit = unit;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.unit);
        super.requestRebind();
    }

    @Override
    public void setValid(Boolean valid) {
        this.valid = valid;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.valid);
        super.requestRebind();
    }

    @Override
    public void setState(int state) {
        this.state = state;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public void setSecondaryTextValue(String secondaryTextValue) {
        this.secondaryTextValue = secondaryTextValue;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.secondaryTextValue);
        super.requestRebind();
    }

    @Override
    public void setWarning(Boolean warning) {
        this.warning = warning;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.warning);
        super.requestRebind();
    }

    @Override
    public void setPrimaryTextValue(String primaryTextValue) {
        this.primaryTextValue = primaryTextValue;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.primaryTextValue);
        super.requestRebind();
    }

    @Override
    public void setAlarm(Boolean alarm) {
        this.alarm = alarm;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.alarm);
        super.requestRebind();
    }

    @Override
    public void setVisible(Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.visible);
        super.requestRebind();
    }

    @Override
    public void setTestState(int testState) {
        this.testState = testState;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.testState);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The pass works on a local copy taken under the lock, so a setter running concurrently
        // sets its bit again and triggers a later pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Each field is read once into a local, so every section in this pass sees the same values
        // even if a setter runs meanwhile.
        Boolean valid = this.valid;
        int valid_drawableBlueId = 0;
        Drawable dottedBlueBarAndroidDrawableDottedBluePatternDrawable = null;
        int valid_drawableRedId = 0;
        Drawable dottedRedBarAndroidDrawableDottedRedPatternDrawable = null;
        int state = this.state;
        boolean state_amber = false;
        int warning_visibleGone = 0;
        int warning_visible = 0;
        String secondaryTextValue = this.secondaryTextValue;
        String unit = this.unit;
        Boolean warning = this.warning;
        String primaryTextValue = this.primaryTextValue;
        Boolean alarm = this.alarm;
        String alarmTextCaseAlarm1 = null;
        String alarmTextCaseAlarm2 = null;
        String alarmTextCaseAlarm3 = null;
        Boolean visible = this.visible;
        int progressContainerLayoutVisibilityCase = 0;
        int testState = this.testState;
        String statusViewTestStateTestPassedOutVideo = null;
        boolean testState_failed = false;
        boolean testState_passed = false;
        boolean testStateEqualsOne;
        boolean testState_amber = false;
        boolean state_nOk;
        int extraContainerVisibility = 0;
        Drawable statusViewCommonConfBg = null;
        Drawable statusViewBackground = null;

        // valid
        if ((dirtyFlags & 0x201L) != 0) {
            // safeUnbox maps null to false. With valid true, each bar gets its own pattern: the
            // blue bar gets blue and the red bar gets red. With false or null the patterns swap,
            // so the blue bar gets red and the red bar gets blue.
            boolean validValue = ViewDataBinding.safeUnbox(valid);
            if (validValue) dirtyFlags |= 0x2000L | 0x20000L;
            else dirtyFlags |= 0x1000L | 0x10000L;
            valid_drawableBlueId = validValue ? R.drawable.dotted_blue_pattern_drawable : R.drawable.dotted_red_pattern_drawable;
            valid_drawableRedId = validValue ? R.drawable.dotted_red_pattern_drawable : R.drawable.dotted_blue_pattern_drawable;
            dottedBlueBarAndroidDrawableDottedBluePatternDrawable = getDrawableFromResource(dottedBlueBar, valid_drawableBlueId);
            dottedRedBarAndroidDrawableDottedRedPatternDrawable = getDrawableFromResource(dottedRedBar, valid_drawableRedId);
        }
        // state
        if ((dirtyFlags & 0x20aL) != 0 && (dirtyFlags & 0x202L) != 0) {
            // Reached only when bit 0x2 or 0x200 is set; 0x8 alone fails the second test. Example:
            // state 2 sets state_amber and bit 0x80000, while any other value sets 0x40000, which
            // the state_nOk test below requires.
            state_amber = state == 2;
            if (state_amber) dirtyFlags |= 0x80000L;
            else dirtyFlags |= 0x40000L;
        }
        // warning
        if ((dirtyFlags & 0x210L) != 0) {
            // true gives statusView VISIBLE and measuringLabel GONE; false or null gives
            // statusView GONE and measuringLabel VISIBLE.
            boolean warningValue = ViewDataBinding.safeUnbox(warning);
            if (warningValue) dirtyFlags |= 0x8000000L | 0x800000000L;
            else dirtyFlags |= 0x4000000L | 0x400000000L;
            warning_visibleGone = warningValue ? View.VISIBLE : View.GONE;
            warning_visible = warningValue ? View.GONE : View.VISIBLE;
        }
        // alarm
        if ((dirtyFlags & 0x240L) != 0) {
            // One choice covers all three labels. Alarm true gives l1_n, l2_n, l3_n; false or null
            // gives l1_l2, l1_l3, l2_l3. Each string is loaded through its own label's resources.
            boolean alarmValue = ViewDataBinding.safeUnbox(alarm);
            if (alarmValue) dirtyFlags |= 0x8000L | 0x200000000L | 0x2000000000L;
            else dirtyFlags |= 0x4000L | 0x100000000L | 0x1000000000L;
            alarmTextCaseAlarm1 = alarmValue ? this.label1.getResources().getString(R.string.l1_n) : this.label1.getResources().getString(R.string.l1_l2);
            alarmTextCaseAlarm2 = alarmValue ? this.label2.getResources().getString(R.string.l2_n) : this.label2.getResources().getString(R.string.l1_l3);
            alarmTextCaseAlarm3 = alarmValue ? this.label3.getResources().getString(R.string.l3_n) : this.label3.getResources().getString(R.string.l2_l3);
        }
        // visible
        if ((dirtyFlags & 0x280L) != 0) {
            // A null visible unboxes to false, so both progress containers become GONE.
            boolean visibleValue = ViewDataBinding.safeUnbox(visible);
            dirtyFlags |= visibleValue ? 0x2000000L : 0x1000000L;
            progressContainerLayoutVisibilityCase = visibleValue ? View.VISIBLE : View.GONE;
        }
        // testState
        if ((dirtyFlags & 0x300L) != 0) {
            // testState 2 counts as failed and 0 as passed. When the value is not failed, bit
            // 0x40000000 is set, and that bit is what lets testStateEqualsOne become true further
            // down.
            testState_failed = testState == 2;
            testState_passed = testState == 0; // ok
            if (testState_failed) dirtyFlags |= 0x80000000L;
            else dirtyFlags |= 0x40000000L;
            if (testState_passed) dirtyFlags |= 0x200000L;
            else dirtyFlags |= 0x100000L;
            if ((dirtyFlags & 0x400L) != 0) {
                if (testState_passed) dirtyFlags |= 0x20000000L;
                else dirtyFlags |= 0x10000000L;
            }
            // The text is R.string.ok only for testState 0; every other value, including 1, shows
            // R.string.fail.
            statusViewTestStateTestPassedOutVideo = testState_passed ? this.statusView.getResources().getString(R.string.ok) : this.statusView.getResources().getString(R.string.fail);
        }
        // Both booleans depend on bits set earlier in this same pass, so these lines must stay
        // after the state and testState sections. When those sections are skipped, the bits stay
        // clear and both booleans are false.
        state_nOk = (dirtyFlags & 0x40000L) != 0 && state == 1;
        testStateEqualsOne = (dirtyFlags & 0x40000000L) != 0 && testState == 1;
        // the extra container is shown for states 1 and 2
        if ((dirtyFlags & 0x202L) != 0) {
            // Trace: state 1 gives state_amber false and bit 0x40000, so state_nOk is true and the
            // container is VISIBLE. State 2 gives state_amber true, which lifts state_nOk to true.
            // State 0 or 3 gives GONE.
            if (state_amber) state_nOk = true;
            if (state_nOk) dirtyFlags |= 0x800000L;
            else dirtyFlags |= 0x400000L;
            extraContainerVisibility = state_nOk ? View.VISIBLE : View.GONE;
        }
        // status background: amber for test states 1 and 2, else green when passed and red otherwise
        if ((dirtyFlags & 0x300L) != 0) {
            // Trace: testState 1 is not failed and testStateEqualsOne is true, so the row is amber
            // with bit 0x800. testState 0 is not amber, so bit 0x400 picks green. testState 3 also
            // gets bit 0x400 and picks red.
            testState_amber = testState_failed ? true : testStateEqualsOne;
            if (testState_amber) dirtyFlags |= 0x800L;
            else dirtyFlags |= 0x400L;
        }
        // The green or red drawable is loaded only when bit 0x400 (not amber) was set in this
        // pass, so amber rows never load it.
        if ((dirtyFlags & 0x400L) != 0)
            statusViewCommonConfBg = getDrawableFromResource(this.statusView,
                    testState_passed ?
                    R.drawable.bg_diagnose_alarm_status_green :
                    R.drawable.bg_diagnose_alarm_status_red);
        // On the amber branch statusViewCommonConfBg stays null and is not used.
        if ((dirtyFlags & 0x300L) != 0)
            statusViewBackground = testState_amber ?
                    getDrawableFromResource(this.statusView, R.drawable.bg_diagnose_alarm_status_amber) :
                    statusViewCommonConfBg;
        // alarm text for the current state
        if ((dirtyFlags & 0x20aL) != 0) {
            // state and unit are passed together, so a change to either one rewrites alarmText.
            AlarmLabels.setAlarmText(alarmText, state, unit);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // Background and text are written together from values computed in the same testState
            // pass.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.statusView, statusViewBackground);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, statusViewTestStateTestPassedOutVideo);
        }
        // warning
        if ((dirtyFlags & 0x210L) != 0) {
            this.statusView.setVisibility(warning_visibleGone);
            this.measuringLabel.setVisibility(warning_visible);
        }
        // visible
        if ((dirtyFlags & 0x280L) != 0) {
            this.progress2Container.setVisibility(progressContainerLayoutVisibilityCase);
            this.progress3Container.setVisibility(progressContainerLayoutVisibilityCase);
        }
        // dotted bars
        if ((dirtyFlags & 0x201L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.dottedBlueBar, dottedBlueBarAndroidDrawableDottedBluePatternDrawable);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.dottedRedBar, dottedRedBarAndroidDrawableDottedRedPatternDrawable);
        }
        if ((dirtyFlags & 0x220L) != 0)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, primaryTextValue);
        if ((dirtyFlags & 0x204L) != 0)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, secondaryTextValue);
        // Written only under bit 0x2 or 0x200, because extraContainerVisibility is computed only
        // under those bits and otherwise stays 0.
        if ((dirtyFlags & 0x202L) != 0)
            extraContainer.setVisibility(extraContainerVisibility);
        // labels 1, 2, 3
        if ((dirtyFlags & 0x240L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label1, alarmTextCaseAlarm1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label2, alarmTextCaseAlarm2);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label3, alarmTextCaseAlarm3);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so values can only arrive through the typed setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, dropping pending setter bits. Every section mask includes
        // 0x200, so all views are still rewritten from the current field values.
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
