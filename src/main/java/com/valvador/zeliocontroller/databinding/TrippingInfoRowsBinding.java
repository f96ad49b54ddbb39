/*
 * Fills a contact diagram of texts and two images showing open or closed states, chosen from
 * energised and statusCode. setEnergised and setStatus record bit 0x1 or 0x2 in mDirtyFlags2 and
 * request a rebind. executeBindings takes those bits, loads only the string and drawable resources
 * whose inputs changed, and writes them to the views. During a pass, extra high bits are OR'd into
 * the local copy of the flags to record which branch of each choice applies. That way only the
 * drawables for the active status branch are loaded.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;

public class TrippingInfoRowsBinding extends TrippingInfoDiagramBinding  {

    private static final ViewDataBinding.IncludedLayouts includes2 = null;

    /**
     * Slots 11 to 13 receive the three table rows handed to the parent; slots 0 to 10 are the
     * bound views cast below.
     */
    private static final SparseIntArray viewsWithIds2 = new SparseIntArray();
    static {
        viewsWithIds2.put(R.id.tableRow1, 11);
        viewsWithIds2.put(R.id.tableRow2, 12);
        viewsWithIds2.put(R.id.tableRow3, 13);
    }
    // views
    private final android.widget.ImageView mboundView10;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.ImageView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;

    // dirty flag
    private   long mDirtyFlags2 = -1L;
    public TrippingInfoRowsBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots: indices 0 to 10 come from the layout's bound views and 11 to 13 from
        // viewsWithIds2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes2, viewsWithIds2));
    }

    private TrippingInfoRowsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots: energised and statusCode are plain values, so changes arrive only
        // through the setters.
        super(bindingComponent, root, 0
            , (android.widget.TableRow) bindings[11]
            , (android.widget.TableRow) bindings[12]
            , (android.widget.TableRow) bindings[13]
            );
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so values reach this binding only through setEnergised and
        // setStatus.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits: 0x1 energised, 0x2 statusCode and 0x4 full rebind. Every view mask in
            // executeBindings includes 0x4, so this bit alone refreshes all views.
            mDirtyFlags2 = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags2 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEnergised(Boolean Energised) {
        this.energised = Energised;
        synchronized(this) {
            mDirtyFlags2 |= 0x1L;
        }
        notifyPropertyChanged(BR.energised);
        super.requestRebind();
    }
    @Override
    public void setStatus(Integer Status) {
        this.statusCode = Status;
        synchronized(this) {
            mDirtyFlags2 |= 0x2L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a setter running during this pass
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags2;
            mDirtyFlags2 = 0;
        }
        // energised
        java.lang.Boolean energised = this.energised;
        // statusCode
        java.lang.Integer statusCode = this.statusCode;
        // texts that follow energised
        java.lang.String mboundView3Text = null;
        java.lang.String mboundView4Text = null;
        java.lang.String mboundView5Text = null;
        java.lang.String mboundView7Text = null;
        java.lang.String mboundView8Text = null;
        java.lang.String mboundView9Text = null;
        // texts that follow statusCode
        java.lang.String mboundView1Text = null;
        java.lang.String mboundView2Text = null;
        // statusCode == 1
        boolean statusCodeIsOne = false;
        // contact images, chosen by energised
        Drawable mboundView6Drawable1112 = null;
        Drawable mboundView6Drawable2122 = null;
        Drawable mboundView10Drawable2122 = null;
        Drawable mboundView10Drawable1112 = null;
        // contact images, chosen by statusCode
        Drawable mboundView10Drawable = null;
        Drawable mboundView6Drawable = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // read energised
            boolean energisedBoolean = ViewDataBinding.safeUnbox(energised);
            if ((dirtyFlags & 0x5L) != 0) {
                if (energisedBoolean) {
                    dirtyFlags |= 0x10L | 0x4000L | 0x100000L | 0x400000L | 0x4000000L | 0x10000000L;
                } else {
                    dirtyFlags |= 0x8L | 0x2000L | 0x80000L | 0x200000L | 0x2000000L | 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x1000000L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x80L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x100L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x40000000L : 0x20000000L;
            }
            // Each of the six texts picks one of two strings. Example: energised true gives view 3
            // open, 4 close, 5 de_energised, 7 close, 8 open and 9 energised; false swaps every
            // one.
            mboundView9Text = energisedBoolean ? mboundView9.getResources().getString(R.string.energised) : mboundView9.getResources().getString(R.string.de_energised);
            mboundView4Text = energisedBoolean ? mboundView4.getResources().getString(R.string.close) : mboundView4.getResources().getString(R.string.open);
            mboundView5Text = energisedBoolean ? mboundView5.getResources().getString(R.string.de_energised) : mboundView5.getResources().getString(R.string.energised);
            mboundView7Text = energisedBoolean ? mboundView7.getResources().getString(R.string.close) : mboundView7.getResources().getString(R.string.open);
            mboundView8Text = energisedBoolean ? mboundView8.getResources().getString(R.string.open) : mboundView8.getResources().getString(R.string.close);
            mboundView3Text = energisedBoolean ? mboundView3.getResources().getString(R.string.open) : mboundView3.getResources().getString(R.string.close);
        }
        // Runs even when only energised changed (0x1), because the images at the end also depend
        // on statusCodeIsOne. A null statusCode unboxes to 0 and counts as not one.
        if ((dirtyFlags & 0x7L) != 0) {
            // read statusCode == 1
            statusCodeIsOne = ViewDataBinding.safeUnbox(statusCode) == 1;
            if ((dirtyFlags & 0x7L) != 0) {
                if (statusCodeIsOne) {
                    // Records the active branch in the local flags: 0x100 and 0x1000000 for status
                    // 1 (the 11_12 images), otherwise 0x80 and 0x800000 (the 21_22 images). These
                    // bits decide which drawables the 0x1800180 block loads.
                    dirtyFlags |= 0x100L | 0x1000000L;
                } else {
                    dirtyFlags |= 0x80L | 0x800000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (statusCodeIsOne) {
                    dirtyFlags |= 0x1000L | 0x40000L;
                } else {
                    dirtyFlags |= 0x800L | 0x20000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // The status texts are set only when status changed or on a full rebind (mask
                // 0x6).
                mboundView2Text = statusCodeIsOne ? mboundView2.getResources().getString(R.string.str_11_12) : mboundView2.getResources().getString(R.string.str_21_22);
                mboundView1Text = statusCodeIsOne ? mboundView1.getResources().getString(R.string.str_11_14) : mboundView1.getResources().getString(R.string.str_21_24);
            }
        }
        // 0x1800180 is the union of the four branch bits set above, so this block runs whenever
        // either input changed. It recomputes energised and loads only the two drawables of the
        // active status branch.
        if ((dirtyFlags & 0x1800180L) != 0) {
            // read energised
            boolean energisedBoolean = ViewDataBinding.safeUnbox(energised);
            if ((dirtyFlags & 0x5L) != 0) {
                if (energisedBoolean) {
                    dirtyFlags |= 0x10L | 0x4000L | 0x100000L | 0x400000L | 0x4000000L | 0x10000000L;
                } else {
                    dirtyFlags |= 0x8L | 0x2000L | 0x80000L | 0x200000L | 0x2000000L | 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x1000000L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x80L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x100L) != 0) {
                dirtyFlags |= energisedBoolean ? 0x40000000L : 0x20000000L;
            }
            if ((dirtyFlags & 0x1000000L) != 0) {
                // mboundView6 shows the closed image when energised and the open one otherwise.
                // mboundView10 uses the reverse, so the two images always show opposite states.
                mboundView6Drawable1112 = energisedBoolean ? ViewDataBinding.getDrawableFromResource(mboundView6, R.drawable.img_11_12_close) : ViewDataBinding.getDrawableFromResource(mboundView6, R.drawable.img_11_12_open);
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                mboundView6Drawable2122 = energisedBoolean ? ViewDataBinding.getDrawableFromResource(mboundView6, R.drawable.img_21_22_close) : ViewDataBinding.getDrawableFromResource(mboundView6, R.drawable.img_21_22_open);
            }
            if ((dirtyFlags & 0x80L) != 0) {
                mboundView10Drawable2122 = energisedBoolean ? ViewDataBinding.getDrawableFromResource(mboundView10, R.drawable.img_21_22_open) : ViewDataBinding.getDrawableFromResource(mboundView10, R.drawable.img_21_22_close);
            }
            if ((dirtyFlags & 0x100L) != 0) {
                mboundView10Drawable1112 = energisedBoolean ? ViewDataBinding.getDrawableFromResource(mboundView10, R.drawable.img_11_12_open) : ViewDataBinding.getDrawableFromResource(mboundView10, R.drawable.img_11_12_close);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: status 1 and energised true after invalidateAll give mboundView10
            // img_11_12_open and mboundView6 img_11_12_close. Status 2 with the same energised
            // gives img_21_22_open and img_21_22_close.
            mboundView10Drawable = statusCodeIsOne ? mboundView10Drawable1112 : mboundView10Drawable2122;
            mboundView6Drawable = statusCodeIsOne ? mboundView6Drawable1112 : mboundView6Drawable2122;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mboundView1Text);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, mboundView2Text);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The images are reapplied whenever either input changed, since each depends on both.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView10, mboundView10Drawable);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView6, mboundView6Drawable);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, mboundView3Text);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, mboundView4Text);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, mboundView5Text);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, mboundView7Text);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, mboundView8Text);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, mboundView9Text);
        }
    }
}
