/*
 * Base for PIN-entry dialogs: keeps the Context for subclasses and makes dismiss run the
 * subclass's hideKeyboard before the dialog closes.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;

abstract class KeyPadDialog extends Dialog implements PinTextWatcher.PinChangeListener {

    final Context context;

    KeyPadDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract void hideKeyboard();

    @Override public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }
}
