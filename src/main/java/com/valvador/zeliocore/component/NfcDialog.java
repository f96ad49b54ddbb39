/*
 * An untitled, centred dialog showing the NFC layout. It can be closed only through its cancel
 * button or the back key. Both call cancel(), so any cancel listener set on it fires. Default
 * cancelling and touch-outside cancelling are turned off.
 */
package com.valvador.zeliocore.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.valvador.zeliocore.R;

/**
 * A dialog showing the NFC layout
 */
public class NfcDialog extends Dialog {

    public NfcDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android rejects the request
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nfc);

        //Click listener for cancel button
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NfcDialog.this.cancel();
            }
        });

        // With cancelable off, back no longer closes the dialog by itself. The key listener below
        // restores that through an explicit cancel().
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        //Cancel on back button press
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    NfcDialog.this.cancel();
                    // Returning true consumes the back key; every other key returns false and gets
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
    }
}
