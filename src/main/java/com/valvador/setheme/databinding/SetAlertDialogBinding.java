package com.valvador.setheme.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.setheme.R;
import com.valvador.setheme.dialog.AlertText;

/**
 * Binding for set_alert_dialog; the view fields are set once in the constructor and never change.
 */
public abstract class SetAlertDialogBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout contentRootLayout;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final LinearLayout messageLayout;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Bindable, so a new alertText is announced under DataBindingIds.ALERT_TEXT_ID.
     */
    @Bindable
    protected AlertText alertText;

    protected SetAlertDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout contentRootLayout, TextView messageText, LinearLayout messageLayout, LinearLayout titleLayout, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.contentRootLayout = contentRootLayout;
        this.messageText = messageText;
        this.messageLayout = messageLayout;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
    }

    @NonNull
    public static SetAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SetAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, so the caller decides where the root goes, as
        // SetAlertDialog does with setView.
        return (SetAlertDialogBinding) DataBindingUtil.inflate(inflater, R.layout.set_alert_dialog, null, false, bindingComponent);
    }

    /**
     * Null clears both texts and hides the title and the message.
     */
    public abstract void setAlertText(@Nullable AlertText alertText);

}
