package com.valvador.setheme.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.valvador.setheme.R;

/**
 * Builder that gives every dialog it creates the SETAlertDialog style.
 */
public class SetAlertDialogBuilder extends AlertDialog.Builder {

    public SetAlertDialogBuilder(@NonNull Context context) {
        super(context, R.style.SETAlertDialog);
    }
}
