package com.valvador.setheme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.setheme.DataBindingIds;
import com.valvador.setheme.R;

public class SetAlertDialogBindingImpl extends SetAlertDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // content_root_layout has no binding expression, so it is found by id into slot 4.
        sViewsWithIds.put(R.id.content_root_layout, 4);
    }

    /**
     * All bits set at start, so the first pass binds everything.
     */
    private long mDirtyFlags = -1;

    public SetAlertDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: message layout as root, title layout, title text, message text, content
        // root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private SetAlertDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[4], (TextView) bindings[3]
                , (LinearLayout) bindings[0], (LinearLayout) bindings[1], (TextView) bindings[2]);
        // The tags used to find the views are cleared once they are mapped.
        this.messageText.setTag(null);
        this.messageLayout.setTag(null);
        this.titleLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 means everything is invalid and 0x1 means alertText changed; either one triggers
            // a rebind through the 0x3 mask.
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
    public void setAlertText(@Nullable com.valvador.setheme.dialog.AlertText alertText) {
        this.alertText = alertText;
        synchronized (this) {
            // ORing the bit keeps any pending full invalidation.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(DataBindingIds.ALERT_TEXT_ID);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so a field change never causes a rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and reset under the lock, so a change made during binding schedules
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence alertTextTitle = null;
        boolean alertTextMessageEmpty = false;
        com.valvador.setheme.dialog.AlertText alertText = this.alertText;
        java.lang.CharSequence alertTextMessage = null;
        boolean alertTextTitleEmpty = false;
        int messageTextVisibility = 0;
        int titleLayoutVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            if (alertText != null) {
                // read alertText.message
                alertTextMessage = alertText.message;
                // read alertText.title
                alertTextTitle = alertText.title;
            }


            // read TextUtils.isEmpty(alertText.message)
            alertTextMessageEmpty = android.text.TextUtils.isEmpty(alertTextMessage);
            // read TextUtils.isEmpty(alertText.title)
            alertTextTitleEmpty = android.text.TextUtils.isEmpty(alertTextTitle);
            // 0x20 or 0x10 records whether the message was empty; 0x8 or 0x4 does the same for the
            // title.
            if ((dirtyFlags & 0x3L) != 0) {
                if (alertTextMessageEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (alertTextTitleEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read (TextUtils.isEmpty(alertText.message)) ? View.GONE : View.VISIBLE
            messageTextVisibility = ((alertTextMessageEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (TextUtils.isEmpty(alertText.title)) ? View.GONE : View.VISIBLE
            titleLayoutVisibility = ((alertTextTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: title "Error" with message "" shows the title layout and sets the message text
        // to GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.messageText, alertTextMessage);
            this.messageText.setVisibility(messageTextVisibility);
            this.titleLayout.setVisibility(titleLayoutVisibility);
            TextViewBindingAdapter.setText(this.titleText, alertTextTitle);
        }
    }
}
