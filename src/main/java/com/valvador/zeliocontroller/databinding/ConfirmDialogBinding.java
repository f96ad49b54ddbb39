/*
 * Fills the views held by ActivityAutoConfigBinding plus three private text views from an
 * AutoConfigController: its title, subtitle and statusMessage strings become text, and its
 * finished flag decides whether the confirm button is visible and which caption the cancel button
 * shows. setViewModel and the four registered observables set bits in mDirtyFlags, and
 * executeBindings consumes them under the lock and updates only the affected views. Button clicks
 * go through two ClickListener instances back to onItemClicked, which calls onContinue or onBack
 * on the current controller.
 */
package com.valvador.zeliocontroller.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.ui.autoconfig.AutoConfigController;

public class ConfirmDialogBinding extends ActivityAutoConfigBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These three views are found by id rather than by binding tag and land in slots 6 to 8;
        // the other views are tagged slots 0 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 6);
        sViewsWithIds.put(R.id.content_root_layout, 7);
        sViewsWithIds.put(R.id.dummyTextView, 8);
    }
    /**
     * Bits: 0x1 statusMessage, 0x2 subtitle, 0x4 title, 0x8 finished, 0x10 viewModel, 0x20 full
     * rebind, which is also the only pass that attaches click listeners. Starts at -1 until the
     * constructor's invalidateAll sets 0x20.
     */
    private long mDirtyFlags = -1;
    private final TextView titleText;
    private final TextView descriptionText;
    private final TextView hintText;
    /**
     * Created once per binding; the ids 2 and 1 given to ClickListener match the cases in
     * onItemClicked.
     */
    private final View.OnClickListener confirmListener;
    private final View.OnClickListener cancelListener;
    public ConfirmDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 9 view slots: six tagged views plus the three id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ConfirmDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observable slots, one for each controller field read in executeBindings; bindings[0]
        // becomes rootLayout.
        super(bindingComponent, root, 4
            , (Button) bindings[4]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (Button) bindings[5]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[6]
            );
        // Tags are cleared only on the tagged views; the id-only slots 6 to 8 are left as they
        // are.
        this.cancelButton.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.descriptionText = (TextView) bindings[2];
        this.descriptionText.setTag(null);
        this.hintText = (TextView) bindings[3];
        this.hintText.setTag(null);
        this.confirmButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        confirmListener = new ClickListener(this, 2);
        cancelListener = new ClickListener(this, 1);
        // Runs after both listeners exist, because the first pass (bit 0x20) attaches them to the
        // buttons.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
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
        // Replaces pending bits with 0x20, which every mask in executeBindings includes, so the
        // next pass rewrites every view and re-attaches the click listeners.
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    /**
     * Slot 3, finished: a full-change notice (fieldId equal to BR._all) marks 0x8 and returns
     * true; any other fieldId returns false and triggers nothing.
     */
    private boolean onConfirmVisibleChanged(ObservableBoolean ConfirmVisibleChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, subtitle: marks 0x2, which only rewrites descriptionText.
     */
    private boolean onDescriptionChanged(ObservableField<String> DescriptionChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0, statusMessage: marks 0x1, rewriting hintText's text and visibility.
     */
    private boolean onHintChanged(ObservableField<String> HintChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, title: marks 0x4, which only rewrites titleText.
     */
    private boolean onTitleChanged(ObservableField<String> TitleChanged, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onHintChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onDescriptionChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 3 :
                return onConfirmVisibleChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(AutoConfigController ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        // Takes and clears the bits atomically, then derives each value only if its mask is dirty.
        // A null controller gives null texts, a hidden hint, and the unfinished look: confirm
        // VISIBLE and cancel showing android.R.string.cancel.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AutoConfigController viewModel = this.viewModel;
        String hintValue;
        String descriptionValue;
        String titleValue;
        String cancelText;
        int hintVisibility;
        int confirmButtonVisibility;

        if ((0x3fL & dirtyFlags) != 0) {
            long hintDirty = dirtyFlags & 0x31L;
            // GONE is the default and becomes VISIBLE only on the unfinished branch; it is written
            // only under 0x38.
            confirmButtonVisibility = View.GONE;
            if (hintDirty != 0) {
                ObservableField<String> hint;
                if (viewModel != null) {
                    hint = viewModel.statusMessage;
                } else {
                    hint = null;
                }
                updateRegistration(0, hint);
                if (hint != null) {
                    hintValue = hint.get();
                } else {
                    hintValue = null;
                }
                // TextUtils.isEmpty treats null and empty alike, so either hides hintText; any
                // other text, even whitespace, shows it.
                boolean hintEmpty = TextUtils.isEmpty(hintValue);
                if (hintDirty != 0) {
                    dirtyFlags |= hintEmpty ? 512L : 256L;
                }
                hintVisibility = hintEmpty ? View.GONE : View.VISIBLE;
            } else {
                hintVisibility = 0;
                hintValue = null;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableField<String> description;
                if (viewModel != null) {
                    description = viewModel.subtitle;
                } else {
                    description = null;
                }
                updateRegistration(1, description);
                if (description != null) {
                    descriptionValue = description.get();
                } else {
                    descriptionValue = null;
                }
            } else {
                descriptionValue = null;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<String> title;
                if (viewModel != null) {
                    title = viewModel.title;
                } else {
                    title = null;
                }
                updateRegistration(2, title);
                if (title != null) {
                    titleValue = title.get();
                } else {
                    titleValue = null;
                }
            } else {
                titleValue = null;
            }
            long finishedDirty = dirtyFlags & 0x38L;
            if (finishedDirty != 0) {
                ObservableBoolean finished;
                if (viewModel != null) {
                    finished = viewModel.finished;
                } else {
                    finished = null;
                }
                updateRegistration(3, finished);
                boolean finishedValue;
                if (finished != null) {
                    finishedValue = finished.get();
                } else {
                    finishedValue = false;
                }
                if (finishedDirty != 0) {
                    if (finishedValue) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                    }
                }
                // once finished, the confirm button is hidden and cancel reads "close"
                if (!finishedValue) {
                    confirmButtonVisibility = View.VISIBLE;
                }
                Resources resources;
                int cancelTextId;
                if (finishedValue) {
                    // The caption is resolved through the cancel button's own Resources, so the
                    // string comes from that view's context.
                    resources = this.cancelButton.getResources();
                    cancelTextId = R.string.close;
                } else {
                    resources = this.cancelButton.getResources();
                    cancelTextId = android.R.string.cancel;
                }
                cancelText = resources.getString(cancelTextId);
            } else {
                cancelText = null;
                confirmButtonVisibility = 0;
            }
        } else {
            cancelText = null;
            confirmButtonVisibility = 0;
            descriptionValue = null;
            titleValue = null;
            hintValue = null;
            hintVisibility = 0;
        }
        // Only on a full rebind, which the constructor triggers, so the listeners are attached
        // once and stay through later partial passes.
        if ((dirtyFlags & 0x20L) != 0) {
            this.cancelButton.setOnClickListener(cancelListener);
            this.confirmButton.setOnClickListener(confirmListener);
        }
                    // Example: finished true hides confirmButton and sets the close caption; false
                    // or a missing flag shows it with the cancel caption.
                    if ((dirtyFlags & 0x38L) != 0) {
                            TextViewBindingAdapter.setText(this.cancelButton, cancelText);
                            this.confirmButton.setVisibility(confirmButtonVisibility);
                    }
                    if ((dirtyFlags & 0x34L) != 0) {

                            TextViewBindingAdapter.setText(this.titleText, titleValue);
                    }
                    if ((dirtyFlags & 0x32L) != 0) {

                            TextViewBindingAdapter.setText(this.descriptionText, descriptionValue);
                    }
                    // hintText's text and visibility are written together, so an emptied status
                    // hides the view in the same pass.
                    if ((dirtyFlags & 0x31L) != 0) {
                            TextViewBindingAdapter.setText(this.hintText, hintValue);
                            this.hintText.setVisibility(hintVisibility);
                    }
    }
    @Override
    public final void onItemClicked(int item, View view) {
        switch (item) {
            case 2: {
                    AutoConfigController viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onContinue();
                    }
                    break;
            }
            case 1: {
                    AutoConfigController viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onBack();
                    }
                    break;
            }
        }
    }
}
