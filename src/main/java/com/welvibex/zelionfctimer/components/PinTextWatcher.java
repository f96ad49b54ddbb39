/*
 * Moves focus to the next field when the watched one holds exactly one character, and reports
 * every edit to a PinChangeListener.
 */
package com.welvibex.zelionfctimer.components;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Moves focus to the next field once a character is entered and reports each change
 */

class PinTextWatcher implements TextWatcher {
    PinTextWatcher(EditText nextDigit, PinChangeListener listener) {
        nextField = nextDigit;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // A null next field marks the last field. Lengths other than 1, such as after a delete,
        // don't advance.
        if (s.length() == 1 && nextField != null)
            nextField.requestFocus();
        // Runs on every change, deletions included, so the listener must not be null.
        listener.onPinChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private PinChangeListener listener;

    private EditText nextField;

    public interface PinChangeListener {
        void onPinChanged();
    }

}
