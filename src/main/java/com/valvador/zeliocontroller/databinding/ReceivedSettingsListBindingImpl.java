/*
 * Concrete binding for the received settings list whose only behaviour is a click on the action
 * button that calls the presenter's openFilePicker. The constructor gathers five views with
 * mapBindings, hands three to the parent and creates one ClickListener with source id 1. The first
 * rebind pass, triggered by invalidateAll's bit 0x2, attaches that listener. setViewModel sets bit
 * 0x1, which changes no view because the presenter is read only when the button is clicked.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.ui.alarm.FilePickerPresenter;

public class ReceivedSettingsListBindingImpl extends ReceivedSettingsListBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 2 to 4 come from these ids. Slot 0 is the root LinearLayout and slot 1 the action
        // button found by its tag, so the bindings array needs five entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cs_list, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.info_text, 4);
    }

    private final Button actionButton;
    private final LinearLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public ReceivedSettingsListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ReceivedSettingsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2], [4] and [3] match the csList, infoText and progressBar parameters,
        // following the id table.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (TextView) bindings[4]
                , (ProgressBar) bindings[3]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        actionButton = (Button) bindings[1];
        actionButton.setTag(null);
        setRootTag(root);

        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only one executeBindings acts on; once it is cleared, later passes do
            // nothing to the views.
            mDirtyFlags = 0x2L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FilePickerPresenter viewModel = this.viewModel;
        // The listener is set once and need not be replaced when viewModel changes, because the
        // click handler reads the field each time.
        if ((dirtyFlags & 0x2) != 0) {

            this.actionButton.setOnClickListener(mCallback1);
        }
    }
    /**
     * sourceId is ignored because the button is the only click source. A click before
     * setViewModel, or after it is set to null, does nothing.
     */
    @Override
    public final void onItemClicked(int sourceId, View view) {
        // viewModel
        FilePickerPresenter viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.openFilePicker();
        }
    }

    public void setViewModel(FilePickerPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 lies outside executeBindings' only mask, so the requested rebind leaves the
            // views as they are. notifyPropertyChanged still informs this binding's observers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

}
