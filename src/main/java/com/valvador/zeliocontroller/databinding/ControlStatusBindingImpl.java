/*
 * Binds an AlarmEvent's code to two text views: the first gets a title string and the second a
 * status string, each picked from string resources by comparing the code with 0, 1 and 2.
 * setOutputType stores the event and marks bit 0x1, and invalidateAll marks 0x2. executeBindings
 * takes and clears those flags, then rewrites both texts whenever either bit was set.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.AlarmEvent;

public class ControlStatusBindingImpl extends EventOutputTypeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    /**
     * The constructor's invalidateAll overwrites this with 0x2; after that 0x1 means the event
     * changed and 0x2 means a full rebind, so the mask 0x3 covers both.
     */
    private long mDirtyFlags = -1L;

    public ControlStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three views are mapped: the LinearLayout at index 0 and the two TextViews at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ControlStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is tracked, so onFieldChange has nothing to
        // report.
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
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
        // Every variable id is rejected here; the event arrives only through setOutputType.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setOutputType(AlarmEvent outputType) {
        this.outputType = outputType;
        synchronized (this) {
            // Or-ing keeps any other pending bit, such as 0x2 from invalidateAll, for the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.outputType);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AlarmEvent outputType = this.outputType;
        // Non-zero when the event changed or a full rebind is pending; the texts are recomputed
        // only in that case.
        long outputTypeDirty = dirtyFlags & 0x3L;
        boolean typeIsTwo = false;
        boolean headerIsZero;
        boolean typeIsZero;
        int headerCode;
        int typeCode;

        // bits above 0x3 record which side of each condition was taken
        if (outputTypeDirty != 0) {
            if (outputType != null) {
                headerCode = outputType.getCode();
                typeCode = outputType.getCode();
            } else {
                // A null event is treated as code 0, so it shows the same texts as code 0.
                headerCode = 0;
                typeCode = 0;
            }
            headerIsZero = headerCode == 0;
            typeIsZero = typeCode == 0;
            if (outputTypeDirty != 0) {
                if (headerIsZero) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (typeIsZero) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        } else {
            headerCode = 0;
            typeCode = 0;
            headerIsZero = false;
            typeIsZero = false;
        }

        boolean typeIsOne;
        if ((dirtyFlags & 0x40L) != 0) {
            typeCode = outputType != null ? outputType.getCode() : typeCode;
            typeIsOne = typeCode == 1;
            if ((dirtyFlags & 0x40L) != 0) {
                if (typeIsOne) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        } else {
            typeIsOne = false;
        }

        // Bit 0x10 was set only for a non-zero code, so this is true only for code 1. The block
        // below adds code 0, giving title_tc_111214 for codes 0 and 1 and title_tc_212224 for
        // every other code.
        boolean headerIsZeroOrOne = (dirtyFlags & 0x10L) != 0 && headerCode == 1;
        String titleText;
        if ((dirtyFlags & 0x3L) != 0) {
            if (headerIsZero) {
                headerIsZeroOrOne = true;
            }
            dirtyFlags |= headerIsZeroOrOne ? 0x800L : 0x400L;
            titleText = mboundView1.getResources().getString(
                    headerIsZeroOrOne ? R.string.title_tc_111214 : R.string.title_tc_212224);
        } else {
            titleText = null;
        }

        String stateText;
        // Bit 0x100 is set only for codes other than 0 and 1: code 2 gives open_21_24, and any
        // other code, such as 5, gives close_21_24.
        if ((dirtyFlags & 0x100L) != 0) {
            typeIsTwo = typeCode == 2;
            dirtyFlags |= typeIsTwo ? 0x8L : 0x4L;
            stateText = mboundView2.getResources().getString(
                    typeIsTwo ? R.string.open_21_24 : R.string.close_21_24);
        } else {
            stateText = null;
        }
        // For code 0 the 0x40 bit is clear, so stateText becomes null here; that case is filled in
        // below with open_11_14.
        if ((dirtyFlags & 0x40L) != 0) {
            if (typeIsOne) {
                stateText = mboundView2.getResources().getString(R.string.close_11_14);
            }
        } else {
            stateText = null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Worked case: code 1 sets 0x10 and 0x40, so the title is title_tc_111214 and the
            // status close_11_14; code 0 gives the same title with open_11_14.
            String statusText = typeIsZero ? mboundView2.getResources().getString(R.string.open_11_14) : stateText;
            TextViewBindingAdapter.setText(this.mboundView1, titleText);
            TextViewBindingAdapter.setText(this.mboundView2, statusText);
        }
    }
}
