package com.valvador.setheme.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.valvador.setheme.R;
import com.valvador.setheme.databinding.SetAlertDialogBinding;

/**
 * AlertDialog in the SETAlertDialog style whose view shows a title, a message and optional extra
 * content.
 */
public class SetAlertDialog extends AlertDialog {

    private View contentView;

    public SetAlertDialog(final Context context, final CharSequence title, final int viewId) {
        // The view is inflated without a parent so it can be added into the content area.
        this(context, title, null, LayoutInflater.from(context).inflate(viewId, null));
    }

    public SetAlertDialog(final Context context, final CharSequence title, final View contentView) {
        this(context, title, null, contentView);
    }

    public SetAlertDialog(final Context context, final CharSequence title, final CharSequence message) {
        this(context, title, message, null);
    }

    /**
     * An empty or null title or message hides its part of the layout through the binding.
     */
    public SetAlertDialog(final Context context, final CharSequence title, final CharSequence message, final View contentView) {
        super(context, R.style.SETAlertDialog);

        SetAlertDialogBinding setAlertDialogBinding = SetAlertDialogBinding.inflate(getLayoutInflater());
        if (setAlertDialogBinding != null) {
            setAlertDialogBinding.setAlertText(new AlertText(title, message));
            if (contentView != null) {
                setAlertDialogBinding.contentRootLayout.addView(contentView);
            }
            // contentView holds the whole dialog root, not the caller's view; it stays null if the
            // binding is null.
            this.contentView = setAlertDialogBinding.getRoot();
            setView(this.contentView);
        }
    }

    protected View getContentView() {
        return contentView;
    }
}
